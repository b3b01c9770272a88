/*
 * Executes one task at a time on its own thread, with a dedicated Apache HTTP client. The manager
 * calls assign, and the run loop picks the task up once through its ready flag. The loop sends the
 * request, hands the reply to the task's handler, then posts the task to the Handler. The slot
 * stays occupied until the posted task is closed on the Handler's thread, which clears its sender
 * link for the loop to detect.
 */
package com.cyridor.network;

import java.io.IOException;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import android.os.Handler;

public class HttpSender extends Thread {
	/**
	 * Error kinds passed to response handlers as the state. Callers shift them left by 14 to form
	 * status bits, so IO becomes 32768 and protocol becomes 16384.
	 */
	public static final int 		ERROR_NONE = 0;
	public static final int 		ERROR_PROTOCOL = 1;
	public static final int 		ERROR_IO = 2;
	public static final int 		ERROR_UNKNOWN = 3;

	
	private Handler handler;
	private HttpTask currentTask;
	private final DefaultHttpClient client = new DefaultHttpClient();
	private	final Object mLock = new Object();
	
	
	public boolean isBusy() {
		return currentTask != null;
	}
	public CookieStore getCookieStore() {
		return client.getCookieStore();
	}
	public void setCookieStore(CookieStore store) {
		client.setCookieStore(store);
	}
	protected HttpSender(Handler handler) {
		super();
		this.handler = handler;
		this.setName("httpSender");
		
		
		HttpParams connParams = new BasicHttpParams();
		// Both the connect and the read timeout are 15 seconds, so a silent server fails with an
		// IOException instead of blocking the sender.
		HttpConnectionParams.setConnectionTimeout(connParams, 15000);
		HttpConnectionParams.setSoTimeout(connParams, 15000);
		client.setParams(connParams);
		client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
		client.getParams().setParameter("http.protocol.element-charset", "UTF-8");
		client.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
			
		    @Override
		    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		        // Honor 'keep-alive' header
		        HeaderElementIterator it = new BasicHeaderElementIterator(
		                response.headerIterator("Keep-Alive"));
		        while (it.hasNext()) {
		            HeaderElement he = it.nextElement();
		            String param = he.getName();
		            String value = he.getValue();
		            if (value != null && param.equalsIgnoreCase("timeout")) {
		                try {
		                    // The server's timeout is in seconds and is shortened by one second:
		                    // timeout=5 gives 4000 ms and timeout=0 gives 0. A missing or
		                    // unparsable value falls through to 14000.
		                    return Math.max(Long.parseLong(value) * 1000 - 1000, 0);
		                } catch(NumberFormatException ignore) {
		                }
		            }
		        }
		        return 14000;
		    }
		});
	}
	public boolean assign(HttpTask task) {
		synchronized(mLock) {
			// Setting task.sender under the same lock the run loop uses means the loop never sees
			// a task without its owner.
			if(currentTask == null) {
				currentTask = task;
				currentTask.sender = this;
				return true;
			}
		}
		return false;
	}
	
	public void run() {
			
			int waitMillis = 10;
			for(;;) {
				HttpTask task = null;
				synchronized(mLock) {
					if(currentTask != null) {
						// a closed task no longer points at this sender
						if(currentTask.sender != this) {
							currentTask = null;
							// Once a task is released, the loop goes back to polling every 10 ms.
							waitMillis = 10;
						}
						else if(currentTask.ready) {
							currentTask.ready = false;
							task = currentTask;
						}
					}
				}
				if(task != null) {
					boolean success = false;
					int error = HttpSender.ERROR_NONE;
					try {
						
						// Only GET requests get a second attempt; other methods are sent once.
						int maxAttempts = task.request.getMethod().equals("GET") ? 2 : 1; 
						for(int i = 0; i < maxAttempts && !success; i++) {
							try {
								synchronized(client) {
									HttpResponse response = this.client.execute(task.request);
									int handled = task.handleResponse(response, HttpSender.ERROR_NONE);
									// The handler has judged this reply; its verdict stands.
									error = HttpSender.ERROR_NONE;
									// Consuming the body lets the connection be reused. A 204 or 304 reply has none.
									if(response.getEntity() != null) response.getEntity().consumeContent();
									success = handled == HttpSender.ERROR_NONE;
									if(!success) {
										// short pause before the next attempt
										try { Thread.sleep(300); }
										catch(InterruptedException ignore) {
										}
									}
								}
							}
							catch (ClientProtocolException ex) {
								// A failed attempt leaves the error set, but a later attempt that
								// gets any reply resets it. So for GET, an IOException followed by
								// a reply gives no null-response call.
								error = HttpSender.ERROR_PROTOCOL;
							} catch (IOException ex) {
								error = HttpSender.ERROR_IO;
							}
							
						}
					}
					catch(NullPointerException ex) {
						task.request.abort();
					}
					catch(java.lang.OutOfMemoryError ex)  {
						throw ex;
					}
					// Only when the last attempt got no reply does the handler get a null response.
					if(!success && error != HttpSender.ERROR_NONE) task.handleResponse(null, error);
					// Posting the task runs HttpManager.onTaskDone on the Handler's thread, which
					// closes the task and so frees this sender.
					handler.post(task);
					
					// A 1 ms wait lets the loop notice the release soon after the post.
					waitMillis = 1;
				}
				try { sleep(waitMillis); }
				catch(java.lang.InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		
	}
	
}
