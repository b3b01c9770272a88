/*
 * Sends requests to a plain base URL and hands any JSON reply body to a ResultCallback. GETs
 * append the method and a raw query string to baseUrl, and POSTs send a JSON body; both go through
 * HttpManager with a PlainResponseHandler. A call succeeds only when the HTTP status is 200 and
 * the body parsed as JSON. Otherwise the sink, if set, and onFailure get the error bits.
 */
package com.cyridor.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PlainService {
	protected String baseUrl = "";
	private ErrorSink errorSink = null;
	
	protected PlainService(String _baseUrl, ErrorSink errorSink) {
		
		this.baseUrl = _baseUrl;
		this.errorSink = errorSink;
		
	}
	
	
	
	protected void sendGet(String method, String data, ResultCallback callback, Object context) {
		// data is appended as given, so the caller must URL-encode it.
		String uri = baseUrl + method + "?" + data;
		HttpGet get = new HttpGet(uri);
		
		HttpManager.getInstance().enqueue(get, new PlainResponseHandler(method, context, callback));
	}
	
	protected void sendPost(JSONObject request, ResultCallback callback, Object context) {
		
		
			try {
				HttpPost post = new HttpPost(baseUrl + "?tcs_=" + Long.toString(System.currentTimeMillis()));
				post.setHeader("Cache-Control","no-cache");
				post.setHeader("Content-Type","application/json");
				post.setEntity(new StringEntity(request.toString(), "UTF-8"));
				// POSTs carry no method name, so callbacks receive an empty string.
				HttpManager.getInstance().enqueue(post, new PlainResponseHandler("", context, callback));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
	}
	private class	PlainResponseHandler implements HttpManager.ResponseHandler {
		JSONObject json;
		int httpStatus = 0;
		int result = 0;
		
		String 				mMethod;
		Object 				context;
		ResultCallback		callback;
		
		public PlainResponseHandler(String method, Object context, ResultCallback callback) {
			super();
			this.mMethod = method;
			this.context = context;
			this.callback = callback;
		}
		
		public int handleResponse(HttpResponse response, int state) {
			if(state == HttpSender.ERROR_NONE && response != null) {
				StatusLine line = response.getStatusLine();
				if(line != null) {
					// The status is kept even if the body later fails to parse, and onFinished
					// checks it.
					httpStatus = line.getStatusCode();
				}
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// A reply without a body, such as a 204, leaves it empty and so fails as no JSON.
					if(response.getEntity() != null) response.getEntity().writeTo(body);
					String reply = body.toString();
					
					body.close();
					
					json = new JSONObject(reply);
					
					// Any JSON body counts as a handled reply whatever the HTTP status. So a
					// non-200 JSON reply is not retried, and it reaches onFailure with result 0.
					return HttpSender.ERROR_NONE;
					
					
				} catch (IOException e) {
					result = HttpSender.ERROR_IO<<14;
					e.printStackTrace();
				} catch (JSONException e) {
					result = HttpSender.ERROR_PROTOCOL<<14;
					
				}
			}
			else {
				// No response, or an error state from the sender, is reported as 2<<14 = 32768.
				result = HttpSender.ERROR_IO<<14;
			}
			return result;
			
			
		};
		
		public void onFinished() {
			
				if(httpStatus == 200 && json != null) {
					callback.onSuccess(mMethod, context, json);
				}
				else {
					if(errorSink != null) {
						errorSink.onError(result);
					}
					// The status returned by onFailure is not used here.
					callback.onFailure(mMethod, context, result);
				}
			
			
			
			
			
		}
	}
}
