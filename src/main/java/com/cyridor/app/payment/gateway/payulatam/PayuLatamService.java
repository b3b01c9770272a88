/*
 * Sends the card token request as one HTTP GET and returns the parsed reply through a
 * ResultCallback. requestToken builds the query from the keys and the card map, then sendGet
 * queues it on the shared HttpManager with a new ResponseHandler. The handler reads and unwraps
 * the body in handleResponse; onFinished then sends parsed JSON to onSuccess, or sends the stored
 * error code to both the ErrorSink and onFailure. The payulatam.url system property, when set,
 * replaces the default URL.
 */
package com.cyridor.app.payment.gateway.payulatam;

import android.util.Log;

import com.cyridor.network.ErrorSink;
import com.cyridor.network.HttpManager;
import com.cyridor.network.HttpSender;
import com.cyridor.network.PlainService;
import com.cyridor.network.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class PayuLatamService extends PlainService {
    private static final String TAG = "PayuLatamService";
    public static final String URL = "https://api.payulatam.com/payments-api/4.0/service.token";
    private ErrorSink errorSink;

    /**
     * url is a bare query string; "?" is added here between it and the baseUrl passed to
     * PlainService in the constructor.
     */
    protected void sendGet(String url, ResultCallback rcb, Object userData) {
        String requestUrl = baseUrl + "?" + url;
        HttpGet req = new HttpGet(requestUrl);
        HttpManager.getInstance().enqueue(req, new ResponseHandler(userData, rcb));
    }

    public PayuLatamService(ErrorSink errorSink) {
        super(System.getProperty("payulatam.url", URL), errorSink);
        this.errorSink = errorSink;
    }

    /**
     * Each entry becomes "&_card[key]=value" with both parts URL-encoded, so "number" is written
     * as "&_card%5Bnumber%5D=...". The leading "&" lets the result follow account_id directly. A
     * null value makes URLEncoder throw, and the entries built so far are returned.
     */
    private String buildQuery(HashMap<String, String> card) {
        String q = "";
        try {
            for (Map.Entry<String, String> entry : card.entrySet()) {
                q += "&" + URLEncoder.encode("_card[" + entry.getKey() +"]", "UTF-8") +"="
                        + URLEncoder.encode(entry.getValue(), "UTF-8");
            }
        }
        catch(Exception e) {
            Log.d(TAG, "Exception: " + e);
        }

        return q;
    }

    public void requestToken(String publicKey, String accountId, HashMap<String, String> card, ResultCallback resultCallback, Object requestData) {
        String url = "";
        try {
            url = "callback=1&public_key=" + publicKey + "&account_id=" + accountId;
            url += buildQuery(card);
            url += "&list_id=NOTUSEDBUTNEEDED";

            Log.d(TAG, "URL: " + URL);
        }
        catch (Exception e) {
            Log.d(TAG, "Exception");
        }
        // Runs even if building failed, using whatever part of the query was built.
        sendGet(url, resultCallback, requestData);
    }


    private class ResponseHandler implements HttpManager.ResponseHandler {

        Object requestData;
        ResultCallback resultCallback;
        /**
         * Stays 0 when parsing succeeds; onFinished then relies on jsonResult instead.
         */
        int result = 0;
        JSONObject jsonResult;
        String mMethod;

        public ResponseHandler(Object userData, ResultCallback rcb) {
            requestData = userData;
            resultCallback = rcb;
        }

        @Override
        public int handleResponse(HttpResponse response, int code) {
           // A zero code with a response means the transport worked; the HTTP status is only
           // logged, not checked.
           if((code == 0) && (response!=null)) {
                    Log.d(TAG, Integer.toString(response.getStatusLine().getStatusCode()));
                   try {
                       ByteArrayOutputStream out = new ByteArrayOutputStream();
                       response.getEntity().writeTo(out);
                       String responseString = out.toString();
                       out.close();

                       //Remove the method and parenthesis to get json object
                       Pattern pattern=Pattern.compile("\\(([^)]+)\\)");
                       // Keeps the last parenthesized part without its parentheses, so a body
                       // cb({"token":"t"}) becomes {"token":"t"}. A body without parentheses is
                       // parsed as it is.
                       Matcher matcher=pattern.matcher(responseString);
                       while(matcher.find()) {
                           responseString = matcher.group().replaceAll("[()]","");
                       }

                       jsonResult = new JSONObject(responseString);
                   }
                   catch(IOException e) {
                       e.printStackTrace();
                       // The HttpSender error constant is shifted left 14 bits, and this value is
                       // what errorSink.onError and onFailure receive.
                       result = HttpSender.ERROR_IO<<14;
                   }
                   catch (JSONException e) {
                       result = HttpSender.ERROR_PROTOCOL<<14;
                   }
           }
           else {
               // A nonzero transport code or a missing response is reported as an I/O error.
               result = HttpSender.ERROR_IO<<14;
           }

            return result;
        }

        @Override
        public void onFinished() {
            // Any parsed JSON goes to onSuccess, even one carrying error_code. TokenCallback is
            // where those replies are turned into failures.
            if (jsonResult != null) {
                resultCallback.onSuccess(mMethod, requestData, jsonResult);
            }
            else {
                errorSink.onError(result);
                resultCallback.onFailure(mMethod, requestData, result);
            }
        }
    }
}
