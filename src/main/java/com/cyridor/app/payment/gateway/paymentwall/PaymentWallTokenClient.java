/*
 * Posts card fields as a URL-encoded form to the PaymentWall token endpoint and reports the parsed
 * JSON reply. createToken builds the request and queues it on the shared HttpManager. The inner
 * handler reads the status and body in handleResponse, and onFinished chooses success or failure
 * from the state handleResponse stored. The paymentwall.url system property can override the
 * endpoint.
 */
package com.cyridor.app.payment.gateway.paymentwall;

import com.cyridor.network.ErrorSink;
import com.cyridor.network.HttpManager;
import com.cyridor.network.HttpSender;
import com.cyridor.network.PlainService;
import com.cyridor.network.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWallTokenClient extends PlainService {
    public static final String URL = "https://pwgateway.com/api/token";

    private final String TAG = getClass().getName();
    private ErrorSink listener;

    public PaymentWallTokenClient(ErrorSink listener) {
        super(System.getProperty("paymentwall.url", URL), listener);
        this.listener = listener;
    }

    private void postToken(HashMap<String, String> params, ResultCallback callback, final Object data) {
        try {
            // The current time in milliseconds as tcs_ makes each request URL distinct, which
            // together with the no-cache header keeps caches from answering it.
            HttpPost request = new HttpPost(baseUrl + "?tcs_=" + Long.toString(System.currentTimeMillis()));
            request.setHeader("Cache-Control", "no-cache");
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            List<NameValuePair> pairs = new ArrayList<>();
            for (String key : params.keySet()) {
                pairs.add(new BasicNameValuePair(key, params.get(key)));
            }
            request.setEntity(new UrlEncodedFormEntity(pairs));

            // The method name is empty, and data is handed back to the ResultCallback as it was
            // given.
            HttpManager.getInstance().enqueue(request, new TokenResponseHandler("", data, callback));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure only prints the trace, so the callback is never called for this
            // request.
            e.printStackTrace();
        }
    }


    @Override
    protected void sendGet(String method, String params, ResultCallback callback, Object data) {
        super.sendGet(method, params, callback, data);
    }

    public void createToken(HashMap<String, String> params, ResultCallback callback, Object data) {
        postToken(params, callback, data);
    }

    private class TokenResponseHandler implements HttpManager.ResponseHandler {
        JSONObject responseJson;
        int statusCode = 0;

        public TokenResponseHandler(String method, Object data, ResultCallback callback) {
            this.mMethod = method;
            this.data = data;
            this.callback = callback;
        }

        String mMethod;
        Object data;
        ResultCallback callback;

        int result = 0;

        @Override
        public int handleResponse(HttpResponse response, int status) {
            if (status == 0 && response != null) {
                StatusLine statusLine = response.getStatusLine();
                if (statusLine != null) {
                    statusCode = statusLine.getStatusCode();
                }
                try {
                    String json_string;
                    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                    response.getEntity().writeTo(outstream);
                    json_string = outstream.toString();
                    outstream.close();
                    responseJson = new JSONObject(json_string);
                    return 0;
                } catch (IOException e) {
                    result = HttpSender.ERROR_IO<<14;
                    e.printStackTrace();
                } catch (JSONException e) {
                    result = HttpSender.ERROR_PROTOCOL<<14;
                }
            } else {
                result = HttpSender.ERROR_IO<<14;
            }

            return result;
        }

        @Override
        public void onFinished() {
            // The token endpoint answers 201 Created on success
            if (statusCode == 201 && responseJson != null) {
                callback.onSuccess(mMethod, data, responseJson);
            } else {
                // Any other status or an unparsed body counts as failure, and a non-201 reply
                // whose body did parse reports result 0. The listener gets the code before the
                // callback does.
                if (listener != null) {
                    listener.onError(result);
                }

                callback.onFailure(mMethod, data, result);
            }
        }
    }
}
