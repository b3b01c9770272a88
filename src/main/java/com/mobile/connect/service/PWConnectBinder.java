/*
 * Exposes the service's operations to bound clients as a PWServiceApi and delegates each call to
 * PWConnectService. Listener calls go straight to the service's listener sets. Every lookup,
 * payment, transaction and status call first checks that the service holds a provider and throws
 * NotInitializedException if it does not, so initProvider must succeed before any of them. For
 * provider requests the service itself is passed as the callback, and its callback methods forward
 * results to the registered listeners.
 */
package com.mobile.connect.service;

import android.os.Binder;

import com.mobile.connect.MobileConnect.Environment;
import com.mobile.connect.exception.NotInitializedException;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.listener.ResultCallback;
import com.mobile.connect.listener.TokenCallback;
import com.mobile.connect.listener.TransactionCallback;
import com.mobile.connect.payment.AccountSerializer;
import com.mobile.connect.payment.PWPaymentParams;
import com.mobile.connect.payment.PaymentParamsFactory;
import com.mobile.connect.provider.PWTransaction;

public class PWConnectBinder extends Binder implements PWServiceApi {

	/**
	 * Set once in the constructor. The provider is read through the service on every call, so a
	 * later initProvider takes effect at once.
	 */
	private PWConnectService service;

	public PWConnectBinder(PWConnectService service) {
		this.service = service;
	}

	/**
	 * Throws before any provider method runs, so no request reaches a provider that was never
	 * created.
	 */
	private void checkServiceReady() throws NotInitializedException {
		if (service.getProvider() == null) {
			throw new NotInitializedException();
		}
	}

	@Override
	public void initProvider(Environment environment, String applicationId, String profileToken)
			throws PaymentException {
		// The single token becomes the one element of the service's profile-token arguments.
		service.initProvider(environment, applicationId, profileToken);
	}

	@Override
	public void addTransactionListener(TransactionCallback callback) {
		service.addTransactionListener(callback);
	}

	@Override
	public void removeTransactionListener(TransactionCallback callback) {
		service.removeTransactionListener(callback);
	}

	@Override
	public void addStatusListener(ResultCallback callback) {
		service.addStatusListener(callback);
	}

	@Override
	public void removeStatusListener(ResultCallback callback) {
		service.removeStatusListener(callback);
	}

	@Override
	public void addTokenListener(TokenCallback callback) {
		service.addTokenListener(callback);
	}

	@Override
	public void removeTokenListener(TokenCallback callback) {
		service.removeTokenListener(callback);
	}

	@Override
	public Environment getMode() throws NotInitializedException {
		checkServiceReady();
		// The mode is whatever the provider's getEnvironment returns.
		return service.getProvider().getEnvironment();
	}

	@Override
	public PaymentParamsFactory getParamsFactory()
			throws NotInitializedException {
		// The factory and serializer come from the provider, so they are available only after
		// initProvider.
		checkServiceReady();
		return service.getProvider().getParamsFactory();
	}

	@Override
	public AccountSerializer getAccountSerializer()
			throws NotInitializedException {
		checkServiceReady();
		return service.getProvider().getAccountSerializer();
	}

	@Override
	public void registerPayment(PWPaymentParams params) throws PaymentException {
		checkServiceReady();
		// Passing the service as the callback sends the provider's outcome to the listeners
		// registered through this binder.
		service.getProvider().register(params, service);
	}

	@Override
	public void processPayment(PWPaymentParams params) throws PaymentException {
		checkServiceReady();
		service.getProvider().pay(params, service);
	}

	@Override
	public void capturePayment(PWPaymentParams params, String transactionId)
			throws PaymentException {
		checkServiceReady();
		service.getProvider().capture(params, transactionId, service);
	}

	@Override
	public void authorizePayment(PWPaymentParams params) throws PaymentException {
		checkServiceReady();
		service.getProvider().authorize(params, service);
	}

	@Override
	public void processTransaction(PWTransaction transaction)
			throws PaymentException {
		checkServiceReady();
		service.getProvider().processTransaction(transaction, service);
	}

	@Override
	public void authorizeTransaction(PWTransaction transaction)
			throws PaymentException {
		checkServiceReady();
		service.getProvider().authorizeTransaction(transaction, service);
	}

	@Override
	public void captureTransaction(PWTransaction transaction)
			throws PaymentException {
		checkServiceReady();
		service.getProvider().captureTransaction(transaction, service);
	}

	@Override
	public void registerTransaction(PWTransaction transaction)
			throws PaymentException {
		checkServiceReady();
		// This is the only call that passes the service twice; the service implements three
		// callback interfaces, so each argument can serve a different role.
		service.getProvider().registerTransaction(transaction, service, service);
	}

	@Override
	public void requestStatus(String transactionId) throws PaymentException {
		checkServiceReady();
		service.getProvider().requestStatus(transactionId, service);
	}

}
