/*
 * Runs the payment provider's background service and turns its listener events into two small
 * callback interfaces. bindAndStartService both starts and binds the service. When the connection
 * arrives, it initializes the provider in live or test mode and registers this object as the
 * transaction listener. createToken submits a card transaction. The outcome returns through
 * transactionCompleted or transactionFailed to the token callback saved by the latest createToken
 * call. isBound, the binder and the saved keys are shared by all of these methods.
 */
package com.cyridor.app.payment.gateway.peach2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.BrandsValidation;
import com.oppwa.mobile.connect.payment.CheckoutInfo;
import com.oppwa.mobile.connect.payment.ImagesRequest;
import com.oppwa.mobile.connect.payment.card.CardPaymentParams;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.service.ConnectService;
import com.oppwa.mobile.connect.service.IProviderBinder;
import com.cyridor.app.payment.gateway.peach.PeachGateway;

public class Peach2ServiceManager implements ITransactionListener
{

    private IProviderBinder providerBinder;
    private ServiceConnection serviceConnection;
    private Context context;
    /**
     * Needed inside the anonymous ServiceConnection, where this refers to the connection rather
     * than the manager.
     */
    private Peach2ServiceManager manager;
    /**
     * Set as soon as binding is requested, before the connection callback runs, so a second bind
     * call in that window does nothing.
     */
    boolean isBound = false;
    /**
     * Holds only one callback, so a second createToken before the first result arrives redirects
     * both results to the newer callback.
     */
    private PeachServiceCreateTokenCallback tokenCallback;
    private PeachGateway.PeachAppKeys appKeys;

    public interface PeachServiceStartCallback
    {
        void onPeachServiceConnected();
        void onPeachServiceConnectFailed();
        void onPeachServiceDisconnected();
    }

    public boolean isBound()
    {
        return isBound;
    }

    public Peach2ServiceManager(Context mContext)
    {
        context = mContext;
        manager = this;

    }

    public void bindAndStartService(final PeachServiceStartCallback startCallback, final PeachGateway.PeachAppKeys appKeys)
    {
        if (!isBound) {
            this.appKeys = appKeys;
            isBound = true;
            serviceConnection = new ServiceConnection()
            {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    providerBinder = (IProviderBinder) service;
                    try {
                        // The live flag in the app keys chooses between LIVE and TEST provider
                        // mode.
                        providerBinder.initializeProvider(appKeys.live ? Connect.ProviderMode.LIVE : Connect.ProviderMode.TEST);
                    } catch (PaymentException e) {
                        e.printStackTrace();
                        startCallback.onPeachServiceConnectFailed();
                        // A provider that fails to initialize is unbound and stopped at once; the
                        // listener is not registered.
                        unbindAndStopService();
                        return;
                    }
                    providerBinder.addTransactionListener(manager);
                    startCallback.onPeachServiceConnected();
                }

                @Override
                public void onServiceDisconnected(ComponentName name)
                {
                    startCallback.onPeachServiceDisconnected();
                    providerBinder = null;
                }
            };

            Intent serviceIntent = new Intent(context, ConnectService.class);
            // Starting the service, in addition to binding it, is why unbindAndStopService must
            // also stop it explicitly.
            context.startService(serviceIntent);

            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public interface PeachServiceCreateTokenCallback
    {
        void onTokenCreated(String id);
        void onTokenCreationFailed(String message);
    }

    public void unbindAndStopService()
    {
        // Calling unbindService for a connection that is not bound throws on Android, so the flag
        // gates it and is cleared afterwards.
        if (isBound) {
            context.unbindService(serviceConnection);
            Intent serviceIntent = new Intent(context, ConnectService.class);
            context.stopService(serviceIntent);

            isBound = false;
        }
    }

    public void createToken(PeachServiceCreateTokenCallback tokenCallback,String ccName, String ccType, String ccNumber, String ccExpYear, String ccExpMonth, String ccCvc)
    {
        this.tokenCallback = tokenCallback;

        try
        {
            // Uses the checkout id from the keys given to bindAndStartService; the month is passed
            // before the year.
            CardPaymentParams params = new CardPaymentParams(appKeys.checkout_id, ccType, ccNumber, ccName, ccExpMonth, ccExpYear, ccCvc);
            Transaction transaction = new Transaction(params);
            // Needs a connected provider, since providerBinder is set only in onServiceConnected.
            // The call returns before the transaction ends, and its outcome comes back through the
            // listener methods below.
            providerBinder.submitTransaction(transaction);

        } catch (PaymentException e)
        {
            e.printStackTrace();
            this.tokenCallback.onTokenCreationFailed("Failed");
        }
    }

    /**
     * Only the two transaction results are acted on; the brand, image and payment-config callbacks
     * do nothing.
     */
    @Override
    public void brandsValidationRequestFailed(PaymentError error)
    {

    }

    @Override
    public void brandsValidationRequestSucceeded(BrandsValidation validation)
    {

    }

    @Override
    public void imagesRequestFailed()
    {

    }

    @Override
    public void imagesRequestSucceeded(ImagesRequest imagesRequest)
    {

    }

    @Override
    public void paymentConfigRequestFailed(PaymentError error)
    {

    }

    @Override
    public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo)
    {

    }

    @Override
    public void transactionCompleted(Transaction transaction)
    {
        // The checkout id from the completed transaction's parameters is what is reported as the
        // token id.
        tokenCallback.onTokenCreated(transaction.getPaymentParams().getCheckoutId());
    }

    @Override
    public void transactionFailed(Transaction transaction, PaymentError paymentError)
    {
        Log.d(this.getClass().getName(), "Transaction failed: " + paymentError.getErrorMessage());
        // The error message is only logged, while the caller receives the error info.
        tokenCallback.onTokenCreationFailed(paymentError.getErrorInfo());
    }



}
