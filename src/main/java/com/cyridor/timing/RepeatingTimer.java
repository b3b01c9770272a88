/*
 * Drives a repeating callback on an Android Handler using a generation token. start increments the
 * generation and calls onTick at once, and the callback then calls scheduleTick with its token to
 * queue the next tick. A queued TickRunnable fires only if the timer is still running and its
 * token matches the current generation, so stop or a forced restart drops older pending ticks. The
 * period is the shortest registered Interval, or the constructor's interval when none are
 * registered.
 */
package com.cyridor.timing;

import android.os.Handler;

public class RepeatingTimer
{
	Handler mHandler;
	protected Callback callback;
	boolean running = false;
	int generation = 0;
	int mInterval;

	IntervalCollection intervals = new IntervalCollection();

	public interface Callback
	{
		public void onTick(Integer token);
	}

	
	
	public void addInterval(Interval interval)
	{
		intervals.add(interval);
		if(!this.running)
		{
			this.start(false);
		}
	}
	public void removeInterval(Interval interval)
	{
		intervals.remove(interval);
		if(intervals.isEmpty())
		{
			this.stop();
		}
	}

	
	public RepeatingTimer(Handler mHandler, int interval, Callback callback)
	{
		this.mHandler = mHandler;
		this.callback = callback;
		this.mInterval = interval;		
	}
	
	public void start(boolean forceRestart)
	{
	
		if(!this.running || forceRestart)
		{
			generation++;
			this.running = true;			
			// This first tick runs synchronously on the caller's thread, not through the handler.
			callback.onTick(generation);		
		}
	}
	
	public boolean isCurrent(Integer token)
	{
		// token is unboxed here, so the values are compared; a null token throws.
		return (this.running && (token == generation));
	}
	
	public void scheduleTick(Integer token)
	{
		if(isCurrent(token))
		{
			int interval;
			if(intervals.isEmpty())
			{
				interval = this.mInterval;
			} else
			{
				interval = intervals.getInterval();
			}
			// A period of zero or less stops the timer instead of posting with no delay.
			if(interval > 0)
			{
				mHandler.postDelayed(new TickRunnable(token),
					interval);
			} else
			{
				this.stop();
			}
		}
	}
	
	
	
	public void stop()
	{
		this.running = false;
	}
	
	// Fires the callback only if the timer is still running the same generation
	class TickRunnable implements Runnable
	{
		final int token;

		TickRunnable(int token) {
			this.token = token;
		}

		@Override
		public void run()
		{
			if(running)
			{
				if(token == generation)
				{
					callback.onTick(token);
				}
			}
		}
	}
	
}
