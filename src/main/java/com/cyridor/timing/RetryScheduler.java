/*
 * Sends a request through a Sender and, when told it failed, resends it after growing delays.
 * execute starts a new request id and resets the attempt count. scheduleRetry, called with the
 * failed id, posts a resend on the handler. Both the scheduling and the delayed resend check that
 * the id is still the current one, so a newer execute cancels pending retries.
 */
package com.cyridor.timing;

import android.os.Handler;

public class RetryScheduler
{
	public interface Sender
	{
		public void send(Integer requestId);
	}
	
	Sender sender;
	Handler mHandler;
	int currentRequest = 0;
	int attempts = 0;
	
	static final long[] retryDelays = new long[]{500, 500, 1000, 5000, 30000, 60000};
	
	public RetryScheduler(Sender sender, Handler handler)
	{
		this.sender = sender;
		this.mHandler = handler;
	}
	
	
	// Retries are only scheduled for the most recent request; stale ids are ignored
	public void scheduleRetry(final Integer requestId)
	{
		if(requestId == this.currentRequest)
		{
			attempts++;
			// attempts is incremented first, so retries wait 500, 1000, 5000, 30000 ms, then 60000
			// ms for every later one.
			int delayIndex = Math.min(attempts, retryDelays.length-1);
			long delay = retryDelays[delayIndex];
			
			System.out.println("Request failed, trying again in: " + delay + "ms");
			
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(requestId == currentRequest)
					{
						sender.send(requestId);
					}
				}			
			}
			, delay);
		}
	}
	
	public void execute()
	{
		attempts=0;
		currentRequest++;
		sender.send(currentRequest);
	}
	
}
