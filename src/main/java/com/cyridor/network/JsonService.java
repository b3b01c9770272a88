/*
 * Base for services that speak a JSON envelope protocol through the shared HttpManager. sendGet
 * puts the method and the URL-encoded JSON in the query; sendPost sends {"method","data"} as a
 * UTF-8 body. A JsonResponseHandler parses the reply on the sender thread. Later, on the Handler's
 * thread, it either calls onSuccess or passes the status to the error sink and onFailure. All
 * subclasses record to one static RequestStats.
 */
package com.cyridor.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

import com.cyridor.devicetracker.datatypes.ResultCodes;

public abstract class	JsonService {
	private	ErrorSink errorSink;
	static RequestStats stats = new RequestStats();
	
	public static RequestStats getStats() {
		return stats;
	}
	
	
	protected abstract String getUrl();
	
	protected JsonService(ErrorSink es) {
		this.errorSink = es;
	}
	protected void sendGet(String method, JSONObject request, ResultCallback callback, Object context) {
		
		try {
			
			
			// The tcs_ millisecond timestamp gives each request a distinct URL.
			String uri = this.getUrl() +"?get="+ method + "&data="+ URLEncoder.encode(request.toString(), "UTF-8") + "&tcs_=" + Long.toString(System.currentTimeMillis());
			HttpGet get = new HttpGet(uri);
			get.setHeader("Cache-Control","no-cache");
			HttpManager.getInstance().enqueue(get, new JsonResponseHandler(method, context, callback, get));
			
			// GET requests are recorded with zero bytes, since their payload is in the URL.
			stats.recordRequest(method, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	protected void sendPost(String method, JSONObject data, ResultCallback callback, Object context) {
		try {
			JSONObject request = new JSONObject();
			request.put("method", method);
			request.put("data", data);
			HttpPost post = new HttpPost(getUrl() + "?tcs_=" + Long.toString(System.currentTimeMillis()));
			post.setHeader("Cache-Control","no-cache");
			StringEntity entity = new StringEntity(request.toString(), "UTF-8");
			post.setEntity(entity);
			HttpManager.getInstance().enqueue(post, new JsonResponseHandler(method, context, callback, post));
			stats.recordRequest(method, entity.getContentLength());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	private class	JsonResponseHandler implements HttpManager.ResponseHandler {
		JsonResult 		result = new JsonResult();
		
		HttpRequest 		request = null;
		
		String 				mMethod;
		Object 				context;
		ResultCallback		callback;
		
		public JsonResponseHandler(String method, Object context, ResultCallback callback, HttpRequest request) {
			super();
			this.mMethod = method;
			this.context = context;
			this.callback = callback;
			this.request = request;
		}
		
		public int handleResponse(HttpResponse response, int state) {
			// Resetting to OK on every call keeps bits from an earlier GET attempt from piling up
			// on the retry.
			result.mResult = JsonResult.STATUS_OK;
			// Any failure not classified below counts as a network error, 2<<14 = 32768: a null
			// response, a non-200 status or an IOException while reading.
			int error = HttpSender.ERROR_IO<<14;
			if(state == HttpSender.ERROR_NONE && response != null && response.getStatusLine().getStatusCode() == 200) {
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
		            response.getEntity().writeTo(body);
					String reply = body.toString();
					
					body.close();
					
					JSONObject json = new JSONObject(reply);
					
					result = new JsonResult(json);
					
					// A nonzero retcode still returns ERROR_NONE, so it is not retried and is
					// reported as a failure in onFinished.
					if(!ResultCodes.isZero(result.mResult)) {
						Log.d("JSONTCService", "rest error:\n"+ request.getRequestLine().getUri() +" : " + mMethod + "\n" + json.toString(2));
					}
					
					stats.recordResponse(mMethod, response.getEntity().getContentLength());
					return HttpSender.ERROR_NONE;
					
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					// Unparsable JSON, or a retcode of 0 without a data object, gives 1<<14 =
					// 16384.
					error = HttpSender.ERROR_PROTOCOL<<14;
					
				}
			}
			
			// mResult was reset to 0 above, so after the OR the callback sees exactly 32768 or
			// 16384.
			result.mResult |= error;
			stats.recordError(mMethod, 0);
			
			return error;
			
			
		};
		
		public void onFinished() {
			
				if(result.mResult == JsonResult.STATUS_OK) {
					callback.onSuccess(mMethod, context, result.data);
					
					
				}
				else {
					
				
					// The sink sees the raw status first. The value returned by onFailure then
					// goes to onStatusCode, so a callback can change what is reported.
					JsonService.this.errorSink.onError(result.mResult);
					int status = callback.onFailure(mMethod, context, result.mResult);
					JsonService.this.errorSink.onStatusCode(status);
				}
			
			
			
			
			
		}
	}
	
	
}
