/*
 * Runs as an Android service that holds one PaymentProvider and forwards the provider's callbacks
 * to client listeners. onCreate builds three listener sets and the binder. The binder calls
 * initProvider and the listener methods, and it passes this service as the callback for provider
 * requests; each callback method loops over the matching set. The sets are copy-on-write, so a
 * listener may add or remove listeners during a callback without breaking the loop.
 */
package com.mobile.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mobile.connect.MobileConnect;
import com.mobile.connect.MobileConnect.Environment;
import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.listener.ResultCallback;
import com.mobile.connect.listener.TokenCallback;
import com.mobile.connect.listener.TransactionCallback;
import com.mobile.connect.provider.PWTransaction;
import com.mobile.connect.provider.PaymentProvider;
import com.mobile.connect.provider.TransactionInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PWConnectService extends Service implements
		TokenCallback, TransactionCallback, ResultCallback {

	/**
	 * Null until initProvider succeeds, and the binder treats null as not initialized. A second
	 * initProvider replaces it.
	 */
	private PaymentProvider provider;

	/**
	 * Each set keeps one entry per callback by equals, so adding the same listener twice notifies
	 * it once, and removing an absent one does nothing.
	 */
	private Set<ResultCallback> statusListeners;
	private Set<TransactionCallback> transactionListeners;
	private Set<TokenCallback> tokenListeners;

	private PWConnectBinder binder;

	protected PaymentProvider getProvider() {
		return provider;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The sets are created here rather than at declaration, so the listener methods depend on
		// onCreate having run.
		transactionListeners = new CopyOnWriteArraySet<TransactionCallback>();
		statusListeners = new CopyOnWriteArraySet<ResultCallback>();
		tokenListeners = new CopyOnWriteArraySet<TokenCallback>();

		binder = new PWConnectBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The new
		// instance starts with no provider and empty listener sets, so clients must initialize and
		// register again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * If createProvider throws, the exception propagates and provider keeps its earlier value,
	 * which is null if it was never set.
	 */
	protected void initProvider(Environment environment, String applicationId,
			String... profileTokens) throws PaymentException {
		provider = MobileConnect.createProvider(this, environment, applicationId,
				profileTokens);
	}

	protected void addTransactionListener(TransactionCallback callback) {
		transactionListeners.add(callback);
	}

	protected void removeTransactionListener(TransactionCallback callback) {
		transactionListeners.remove(callback);
	}

	protected void addStatusListener(ResultCallback callback) {
		statusListeners.add(callback);
	}

	protected void removeStatusListener(ResultCallback callback) {
		statusListeners.remove(callback);
	}

	public void addTokenListener(TokenCallback callback) {
		tokenListeners.add(callback);
	}

	public void removeTokenListener(TokenCallback callback) {
		tokenListeners.remove(callback);
	}

	// the provider callback implementation
	@Override
	public void creationAndRegistrationSucceeded(PWTransaction transaction) {
		// The loop iterates over a snapshot, so a callback that removes itself still lets the
		// others run. An exception thrown by one listener stops the listeners after it.
		for (TransactionCallback callback : transactionListeners) {
			callback.creationAndRegistrationSucceeded(transaction);
		}
	}

	@Override
	public void creationAndRegistrationFailed(PWTransaction transaction, PWError error) {
		for (TransactionCallback callback : transactionListeners) {
			callback.creationAndRegistrationFailed(transaction, error);
		}
	}

	@Override
	public void transactionSucceeded(PWTransaction transaction) {
		for (TransactionCallback callback : transactionListeners) {
			callback.transactionSucceeded(transaction);
		}
	}

	@Override
	public void transactionFailed(PWTransaction transaction, PWError error) {
		for (TransactionCallback callback : transactionListeners) {
			callback.transactionFailed(transaction, error);
		}
	}

	@Override
	public void onSuccess(TransactionInfo info) {
		// Results reach status listeners only, never transaction or token listeners.
		for (ResultCallback callback : statusListeners) {
			callback.onSuccess(info);
		}
	}

	@Override
	public void onError(PWError error) {
		for (ResultCallback callback : statusListeners) {
			callback.onError(error);
		}
	}

	@Override
	public void obtainedToken(String token, PWTransaction transaction) {
		for (TokenCallback callback : tokenListeners) {
			callback.obtainedToken(token, transaction);
		}
	}

}
