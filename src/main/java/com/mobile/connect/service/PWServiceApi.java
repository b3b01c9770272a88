/*
 * Declares the operations a bound client may call on the payment service: provider setup, listener
 * registration, provider lookups, and payment or transaction requests. Lookups declare
 * NotInitializedException and requests declare PaymentException. Requests return void, and their
 * outcomes arrive through the registered listeners.
 */
package com.mobile.connect.service;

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

public interface PWServiceApi {
	/**
	 * Takes a single profile token where the service accepts several.
	 */
	public void initProvider(Environment environment, String applicationId,
			String profileToken) throws PaymentException;

	public void addTransactionListener(TransactionCallback callback);

	public void addStatusListener(ResultCallback callback);

	public void addTokenListener(TokenCallback callback);

	public void removeTransactionListener(TransactionCallback callback);

	public void removeStatusListener(ResultCallback callback);

	public void removeTokenListener(TokenCallback callback);

	/**
	 * These three lookups work only after initProvider; in the binder each throws
	 * NotInitializedException until a provider exists.
	 */
	public Environment getMode() throws NotInitializedException;

	public PaymentParamsFactory getParamsFactory()
			throws NotInitializedException;

	public AccountSerializer getAccountSerializer()
			throws NotInitializedException;

	public void registerPayment(PWPaymentParams params) throws PaymentException;

	public void processPayment(PWPaymentParams params)
			throws PaymentException;

	/**
	 * This is the only payment request that takes a transactionId alongside its params.
	 */
	public void capturePayment(PWPaymentParams params,
			String transactionId) throws PaymentException;

	public void authorizePayment(PWPaymentParams params)
			throws PaymentException;

	/**
	 * These variants take a PWTransaction object where the methods above take PWPaymentParams.
	 */
	public void processTransaction(PWTransaction transaction)
			throws PaymentException;

	public void authorizeTransaction(PWTransaction payment)
			throws PaymentException;

	public void captureTransaction(PWTransaction payment)
			throws PaymentException;

	public void registerTransaction(PWTransaction payment)
			throws PaymentException;

	/**
	 * The result reaches the status listeners.
	 */
	public void requestStatus(String transactionId) throws PaymentException;
}
