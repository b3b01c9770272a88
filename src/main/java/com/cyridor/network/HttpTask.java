/*
 * Carries one request and its response handler between the manager, the sender thread and the
 * Handler thread, where it runs as a Runnable to report completion.
 */
package com.cyridor.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpTask implements Runnable {
	
	public static final int STATUS_OK = 0;
	public static final int STATUS_BUSY = 1;
	public static final int	STATUS_FAILED = 2;
	
	public boolean				ready = true;
	HttpUriRequest 				request = null;
	HttpManager 				manager = null;
	/**
	 * Volatile because the Handler thread clears it in close while the sender thread reads it.
	 */
	volatile HttpSender			sender = null;
	public HttpManager.ResponseHandler 				callback;
	
	
	public HttpTask(HttpUriRequest req, HttpManager.ResponseHandler callback, HttpManager manager) {
		super();
		
		this.request = req;
		this.callback = callback;
		this.manager = manager;
	}
	public void run() {
		manager.onTaskDone(this);
	}
	public void close(){
		request = null;
		callback = null;
		manager = null;
		sender = null;
	}
	
	public int handleResponse(HttpResponse response, int status) {
		int result = STATUS_OK;
		// With no callback the result is STATUS_OK, which equals ERROR_NONE, so the sender treats
		// the attempt as a success.
		if(callback != null) result = callback.handleResponse(response, status);
		return result;
	}
}
