/*
 * Runs one background thread that hands queued requests to a pool of two sender threads. enqueue
 * may be called from any thread. The dispatch loop polls the queue every 2 ms and gives the oldest
 * task to each idle sender. Completion comes back through the Handler created in the constructor,
 * so onTaskDone runs on the thread whose Looper was current when getInstance first ran.
 */
package com.cyridor.network;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;

import android.os.Handler;

public class HttpManager extends Thread {
	
	public	interface ResponseHandler {
		public abstract int handleResponse(HttpResponse response, int state);
		public abstract void onFinished();
	}
	
	
	static private final int	MAX_SENDERS = 2;
	static private HttpManager	instance = null;
	
	private final ArrayList<HttpTask> pendingTasks = new ArrayList();
	private final ArrayList<HttpSender> senders = new ArrayList();
	
	private Handler mHandler = new Handler();
	
	private int	activeCount = 0;
	
	public static HttpManager getInstance() {
		if(instance == null) {
			instance = new HttpManager();
			instance.start();
		}
		return instance;
	}
	
	public void	enqueue(HttpUriRequest request, ResponseHandler callback) {
		synchronized(pendingTasks) {
			pendingTasks.add(new HttpTask(request, callback, this));
		}
	}
	
	
	private HttpManager() {
		super();
		this.setName("httpManager");
		
		
		// all senders share the first sender's cookie store
		CookieStore store = null;
		for(int i = 0; i < MAX_SENDERS; i++) {
			HttpSender sender = new HttpSender(mHandler);
			if(store == null) {
				store = sender.getCookieStore();
			}
			else {
				sender.setCookieStore(store);
			}
			sender.start();
			senders.add(sender);
			
		}
		
	}
	public void run() {
		for(;;) {
			synchronized(pendingTasks) {
				for(int i = 0; !pendingTasks.isEmpty() && i < senders.size(); i++) {
					HttpSender sender = senders.get(i);
					// assign can still refuse if the sender has not yet released its previous
					// task. In that case the task stays at the head of the queue for the next
					// pass.
					if(!sender.isBusy() && sender.assign(pendingTasks.get(0))) {
						pendingTasks.remove(0);
						activeCount++;
					}
				}
			}
			try { sleep(2); }
			catch(java.lang.InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
	public void onTaskDone(HttpTask task) {
		
			// onFinished must run before close, because close clears the callback. Clearing the
			// task's sender is also what tells the sender thread that its slot is free.
			task.callback.onFinished();
			task.close();
		
		activeCount--;
	}
	
}
