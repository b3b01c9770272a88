/*
 * Turns packed result codes into throttled toasts and listener notifications. The constructor
 * prepares one toast per known code, keyed by its value in the low 16 bits: 2 and 4, plus the
 * sender's IO and protocol errors shifted left by 14 (32768 and 16384). onError only forwards
 * codes 2, 16 and 4 to listeners. onStatusCode shows toasts for 2, 4 and one network error, and
 * forwards only 16. Each toast appears at most once every 15 seconds.
 */
package com.cyridor.network;

import android.content.Context;
import android.widget.Toast;

import com.cyridor.devicetracker.datatypes.ResultCodes;

import java.util.ArrayList;
import java.util.HashMap;

public class ErrorToaster implements ErrorSink {
	
	public interface ErrorMessages {
		public enum ErrorMessageKey {
	        nologin,
	        nopermission,
	        networkerror,
	    }
		public String getMessage(ErrorMessageKey key);
	}
	
	/**
	 * Wraps one prepared toast. The first showIfDue call always shows it, since lastShownMillis
	 * starts at 0.
	 */
	private class ToastThrottle {
		Toast toast = null;
		long lastShownMillis = 0;
		public ToastThrottle(Toast toast) {
			this.toast = toast;
		}
		public void showIfDue(long now) {
			if(now - lastShownMillis > 15*1000) {
				toast.show();
				lastShownMillis = now;
			}
		}
	}
	Context mContext;
	HashMap<Integer, ToastThrottle> toasts = new HashMap();
	
	
	
	public interface ErrorListener {
		public void onSessionLost();
		public void onErrorCode(int errorcode);
	}
	
	ArrayList<ErrorListener> mListeners = new ArrayList<ErrorListener>();
	
	public ErrorToaster(Context context, ErrorMessages messages) {
		mContext = context;
		toasts.put(2, new ToastThrottle(Toast.makeText(mContext, messages.getMessage(ErrorMessages.ErrorMessageKey.nologin), Toast.LENGTH_SHORT)));
		toasts.put(4, new ToastThrottle(Toast.makeText(mContext, messages.getMessage(ErrorMessages.ErrorMessageKey.nopermission), Toast.LENGTH_SHORT)));
		toasts.put(HttpSender.ERROR_IO<<14, new ToastThrottle(Toast.makeText(mContext, messages.getMessage(ErrorMessages.ErrorMessageKey.networkerror), Toast.LENGTH_SHORT)));
		toasts.put(HttpSender.ERROR_PROTOCOL<<14, new ToastThrottle(Toast.makeText(mContext, "malformed reply", Toast.LENGTH_SHORT)));
		
	}
	/**
	 * Bit 16 is checked between 2 and 4, so when several are set, listeners see the codes in the
	 * order 2, 16, 4.
	 */
	@Override
	public void onError(int status) {
		status = status & ResultCodes.LOW_16_MASK;
		
		if(ResultCodes.hasBits(status, 2)) {
			notifyListeners(2);
		}
		if(ResultCodes.hasBits(status, 16)) {
			notifyListeners(16);
		}
		if(ResultCodes.hasBits( status, 4)) {
			notifyListeners(4);
		}
	}
	@Override
	public void onStatusCode(int status) {
		status = status & ResultCodes.LOW_16_MASK;
		
		if(ResultCodes.hasBits( status, 2)) {
			showToast(status & 2);
		}
		if(ResultCodes.hasBits( status, 16)) {
			notifyListeners(16);
		}
		if(ResultCodes.hasBits(status, 4)) {
			showToast(status & 4);
		}
		// Protocol errors take precedence: a status carrying both network bits shows only the
		// malformed-reply toast.
		if(ResultCodes.hasBits(status, HttpSender.ERROR_PROTOCOL<<14)) {
			showToast(status & (HttpSender.ERROR_PROTOCOL<<14));
		}
		else if(ResultCodes.hasBits(status, HttpSender.ERROR_IO<<14)) {
			showToast(status & (HttpSender.ERROR_IO<<14));
		}
		
	}
	/**
	 * A status with no prepared toast is ignored silently.
	 */
	private void showToast(int status) {
		ToastThrottle toast = toasts.get(status);
		if(toast != null) {
			toast.showIfDue(System.currentTimeMillis());
		}
	}
	
	/**
	 * A listener added twice is kept once, so it is notified once per code.
	 */
	public void addListener(ErrorListener l) {
		if(!mListeners.contains(l)) mListeners.add(l);
	}
	public void removeListener(ErrorListener l) {
		mListeners.remove(l);
	}
	
	private void notifyListeners(int errorCode) {
		for(ErrorListener l : mListeners) {
			l.onErrorCode(errorCode);
		}
	}
}
