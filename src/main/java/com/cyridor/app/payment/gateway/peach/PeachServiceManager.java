package com.cyridor.app.payment.gateway.peach;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.mobile.connect.listener.a_2;
import com.mobile.connect.listener.b_2;
import com.mobile.connect.exception.PWError;
import com.mobile.connect.payment.PWPaymentParams;
import com.mobile.connect.payment.credit.PWCreditCardType;
import com.mobile.connect.provider.PWTransaction;
import com.mobile.connect.service.PWConnectService;

public class PeachServiceManager implements a_2, b_2
{
	private String profileToken;
	private boolean isBound = false;
	private Context context;
	private ServiceConnection serviceConnection;
	private PeachServiceCreateTokenCallback createTokenCallback;
	private com.mobile.connect.service.a_2 binder;
	private String applicationIdentifier;

	public PeachServiceManager(Context context)
	{
		this.context = context;
	}

	public void bindAndStartService(final PeachServiceStartCallback callback, String applicationIdentifier, String profileToken, final boolean liveMode)
	{
		if(!isBound)
		{
			this.isBound = true;
			this.applicationIdentifier = applicationIdentifier;
			this.profileToken = profileToken;

			serviceConnection = new ServiceConnection()
			{
				@Override
				public void onServiceConnected(ComponentName className, IBinder service)
				{
					binder = (com.mobile.connect.service.a_2) service;

					try
					{
						binder.a(liveMode ? com.mobile.connect.a_2.a_3.LIVE : com.mobile.connect.a_2.a_3.TEST, PeachServiceManager.this.applicationIdentifier, PeachServiceManager.this.profileToken);
						binder.a((a_2) PeachServiceManager.this);
						binder.a((b_2) PeachServiceManager.this);
						callback.onPeachServiceConnected();
					}
					catch (com.mobile.connect.exception.a_2 e)
					{
						e.printStackTrace();
						callback.onPeachServiceConnectFailed();
						isBound = false;
					}

				}

				@Override
				public void onServiceDisconnected(ComponentName arg0)
				{
					callback.onPeachServiceDisconnected();
					binder = null;
					isBound = false;
					Log.i("PeachServiceManager", "onServiceDisconnected: " + arg0.toShortString());
				}
			};

			context.startService(new Intent(context, PWConnectService.class));
			context.bindService(new Intent(context, PWConnectService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void unbindAndStopService()
	{
		if(isBound)
		{
			binder.b((a_2) this);
			binder.b((b_2) this);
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
			paymentParams = binder.Cp().a(holderName, cardType, cardNumber, expYear, expMonth, cvv);
		}
		catch (com.mobile.connect.exception.b_2 e)
		{
			e.printStackTrace();
			createTokenCallback.onTokenCreationFailed(CreateTokenFailedReason.PROVIDER_NOT_INITIALIZED);
			return;
		}
		catch (com.mobile.connect.exception.a_2 e)
		{
			e.printStackTrace();
			createTokenCallback.onTokenCreationFailed(CreateTokenFailedReason.INVALID_PARAMETERS);
			return;
		}

		try
		{
			binder.j(paymentParams);
		}
		catch (com.mobile.connect.exception.a_2 e)
		{
			createTokenCallback.onTokenCreationFailed(CreateTokenFailedReason.COULD_NOT_CONTACT_GATEWAY);
			e.printStackTrace();
		}
	}

	@Override
	public void obtainedToken(String token, PWTransaction trans)
	{
		Log.i("PeachServiceManager", "obtainedToken");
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
			binder.f(trans);
		}
		catch (com.mobile.connect.exception.a_2 e)
		{
			createTokenCallback.onTokenCreationFailed(CreateTokenFailedReason.OBTAIN_TOKEN_FAILED);
			e.printStackTrace();
		}
	}

	@Override
	public void transactionSucceeded(PWTransaction arg0)
	{
		Log.i("PeachServiceManager", "Transaction" + "Succeeded" + arg0.toString());
	}

	@Override
	public void transactionFailed(PWTransaction arg0, PWError arg1)
	{
		Log.e("PeachServiceManager", "Transaction" + "Failed" + arg1.getErrorMessage());
	}

	public boolean isBound()
	{
		return isBound;
	}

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
