/*
 * Manages the binding to PWConnectService and a single pending tokenization. bindAndStartService
 * starts and binds the service. On connection it initializes the provider in live or test mode
 * with the stored app id and profile token, and registers this object as token and transaction
 * listener. createToken stores the callback, builds tokenization parameters and registers the
 * payment. The service then calls creationAndRegistrationSucceeded, which registers the
 * transaction, and later obtainedToken, which hands the token to the stored callback. Because
 * binder stays null until the connection arrives, createToken must only be called after
 * onPeachServiceConnected.
 */
package com.cyridor.app.payment.gateway.peach;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.mobile.connect.MobileConnect;
import com.mobile.connect.listener.TokenCallback;
import com.mobile.connect.listener.TransactionCallback;
import com.mobile.connect.exception.NotInitializedException;
import com.mobile.connect.exception.PWError;
import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.payment.PWPaymentParams;
import com.mobile.connect.payment.credit.PWCreditCardType;
import com.mobile.connect.provider.PWTransaction;
import com.mobile.connect.service.PWConnectService;
import com.mobile.connect.service.PWServiceApi;

public class PeachServiceManager implements TokenCallback, TransactionCallback
{
	private String profileToken;
	/**
	 * Set when binding is requested, not when it completes, so binder can still be null while this
	 * is true.
	 */
	private boolean isBound = false;
	private Context context;
	private ServiceConnection serviceConnection;
	/**
	 * Holds only the latest callback; a second createToken before the first finishes replaces it,
	 * and every later result goes to the new one.
	 */
	private PeachServiceCreateTokenCallback createTokenCallback;
	private PWServiceApi binder;
	private String applicationIdentifier;

	public PeachServiceManager(Context context)
	{
		this.context = context;
	}

	public void bindAndStartService(final PeachServiceStartCallback callback, String applicationIdentifier, String profileToken, final boolean liveMode)
	{
		if(!isBound)
		{
			// Setting the flag before the connection arrives makes repeated calls do nothing until
			// unbind or disconnect.
			this.isBound = true;
			this.applicationIdentifier = applicationIdentifier;
			this.profileToken = profileToken;

			serviceConnection = new ServiceConnection()
			{
				@Override
				public void onServiceConnected(ComponentName className, IBinder service)
				{
					binder = (PWServiceApi) service;

					try
					{
						// liveMode picks the LIVE or TEST environment; the ids are read from
						// fields set when binding was requested.
						binder.initProvider(liveMode ? MobileConnect.Environment.LIVE : MobileConnect.Environment.TEST, PeachServiceManager.this.applicationIdentifier, PeachServiceManager.this.profileToken);
						binder.addTokenListener(PeachServiceManager.this);
						binder.addTransactionListener(PeachServiceManager.this);
						callback.onPeachServiceConnected();
					}
					catch (PaymentException e)
					{
						e.printStackTrace();
						callback.onPeachServiceConnectFailed();
						// After a failed provider init the service is released, so a later bind
						// can start over.
						unbindAndStopService();
					}

				}

				@Override
				public void onServiceDisconnected(ComponentName name)
				{
					callback.onPeachServiceDisconnected();
					// Clearing binder and the flag lets the next bindAndStartService bind again.
					binder = null;
					isBound = false;
					Log.i("PeachServiceManager", "onServiceDisconnected: " + name.toShortString());
				}
			};

			// The service is both started and bound; unbindAndStopService undoes both steps.
			context.startService(new Intent(context, PWConnectService.class));
			context.bindService(new Intent(context, PWConnectService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void unbindAndStopService()
	{
		if(isBound)
		{
			// binder is still null while the connection has not arrived
			if(binder != null)
			{
				// The listeners exist only once the connection has set binder, so they are removed
				// only in that case.
				binder.removeTokenListener(this);
				binder.removeTransactionListener(this);
			}
			context.unbindService(serviceConnection);
			context.stopService(new Intent(context, PWConnectService.class));
			isBound = false;
		}
	}

	public void createToken(PeachServiceCreateTokenCallback callback, String holderName, PWCreditCardType cardType, String cardNumber, String expYear, String expMonth, String cvv)
	{
		createTokenCallback = callback;
		PWPaymentParams paymentParams = null;
		try
		{
			// NotInitializedException and PaymentException map to different failure reasons; each
			// path returns before registration is attempted.
			paymentParams = binder.getParamsFactory().createCreditCardTokenization(holderName, cardType, cardNumber, expYear, expMonth, cvv);
		}
		catch (NotInitializedException e)
		{
			e.printStackTrace();
			createTokenCallback.onTokenCreationFailed(CreateTokenFailedReason.PROVIDER_NOT_INITIALIZED);
			return;
		}
		catch (PaymentException e)
		{
			e.printStackTrace();
			createTokenCallback.onTokenCreationFailed(CreateTokenFailedReason.INVALID_PARAMETERS);
			return;
		}

		try
		{
			// The outcome arrives later through the listener methods below, not through a return
			// value.
			binder.registerPayment(paymentParams);
		}
		catch (PaymentException e)
		{
			createTokenCallback.onTokenCreationFailed(CreateTokenFailedReason.COULD_NOT_CONTACT_GATEWAY);
			e.printStackTrace();
		}
	}

	@Override
	public void obtainedToken(String token, PWTransaction trans)
	{
		Log.i("PeachServiceManager", "obtainedToken");
		// The stored app id and profile token are passed along so the gateway can find its keys.
		createTokenCallback.onTokenCreated(token, applicationIdentifier, profileToken);
	}

	@Override
	public void creationAndRegistrationFailed(PWTransaction trans, PWError error)
	{
		Log.e("PeachServiceManager", "creationAndRegistrationFailed: " + error.getErrorMessage());
		createTokenCallback.onTokenCreationFailed(CreateTokenFailedReason.CREATION_FAILED);
	}

	@Override
	public void creationAndRegistrationSucceeded(PWTransaction trans)
	{
		Log.i("PeachServiceManager", "creationAndRegistrationSucceeded: " + trans.toString());
		try
		{
			// Registering the transaction after successful creation is the step that leads to
			// obtainedToken.
			binder.registerTransaction(trans);
		}
		catch (PaymentException e)
		{
			createTokenCallback.onTokenCreationFailed(CreateTokenFailedReason.OBTAIN_TOKEN_FAILED);
			e.printStackTrace();
		}
	}

	@Override
	public void transactionSucceeded(PWTransaction transaction)
	{
		// Transaction results are only logged; none reaches createTokenCallback.
		Log.i("PeachServiceManager", "Transaction" + "Succeeded" + transaction.toString());
	}

	@Override
	public void transactionFailed(PWTransaction transaction, PWError error)
	{
		Log.e("PeachServiceManager", "Transaction" + "Failed" + error.getErrorMessage());
	}

	public boolean isBound()
	{
		return isBound;
	}

	/**
	 * Tells the caller which tokenization step failed: parameter building, payment registration,
	 * creation, or token retrieval.
	 */
	public enum CreateTokenFailedReason
	{
		PROVIDER_NOT_INITIALIZED, INVALID_PARAMETERS, COULD_NOT_CONTACT_GATEWAY, CREATION_FAILED, OBTAIN_TOKEN_FAILED;
	}

	public interface PeachServiceCreateTokenCallback
	{
		public void onTokenCreated(String token, String appId, String appProfileToken);

		public void onTokenCreationFailed(CreateTokenFailedReason reason);
	}

	public interface PeachServiceStartCallback
	{
		public void onPeachServiceConnected();

		public void onPeachServiceConnectFailed();

		public void onPeachServiceDisconnected();
	}

}
