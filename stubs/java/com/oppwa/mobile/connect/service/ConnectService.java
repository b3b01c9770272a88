/*
 * Stand-in for the outside card SDK's ConnectService (com.oppwa.mobile.connect.service), the
 * Android service the Peach2 gateway binds. No payment server stands behind it: it serves the test
 * mode only (initialising the live mode fails), and it completes a submitted transaction whose
 * card parameters are well-formed and fails the others, reporting to its listeners on the main
 * thread.
 */
package com.oppwa.mobile.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.Transaction;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConnectService extends Service {

    private final Set<ITransactionListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Connect.ProviderMode providerMode;

    private final IBinder binder = new ProviderBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class ProviderBinder extends Binder implements IProviderBinder {

        @Override
        public void initializeProvider(Connect.ProviderMode mode) throws PaymentException {
            if (mode != Connect.ProviderMode.TEST) {
                throw new PaymentException(new PaymentError("Provider not initialized", "only the test mode is served"));
            }
            providerMode = mode;
        }

        @Override
        public void addTransactionListener(ITransactionListener listener) {
            listeners.add(listener);
        }

        @Override
        public void submitTransaction(Transaction transaction) throws PaymentException {
            if (providerMode == null) {
                throw new PaymentException(new PaymentError("Provider not initialized", "no provider mode"));
            }
            String invalid = transaction.getPaymentParams().invalidParameter();
            mainHandler.post(() -> {
                for (ITransactionListener listener : listeners) {
                    if (invalid == null) {
                        listener.transactionCompleted(transaction);
                    } else {
                        listener.transactionFailed(transaction, new PaymentError("Transaction failed", "invalid " + invalid));
                    }
                }
            });
        }
    }
}
