/*
 * Public facade of the SDK: each method builds the matching ServiceTask subclass and starts it
 * with the callback interface whose listeners should hear the outcome. All tasks share one worker
 * thread, so calls run one after another in the order made. A call made right after initSession
 * starts only after the session task's work is done. Results never come back as return values, so
 * a caller must register listeners before a task ends.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.callback.ApiCallbacks;
import com.belvivio.android.callback.GenerateTokenCallback;
import com.belvivio.android.callback.PreauthorizeCallback;
import com.belvivio.android.callback.RegisterDeviceCallback;
import com.belvivio.android.callback.SessionInitCallback;
import com.belvivio.android.callback.TransactionCallback;
import com.belvivio.android.callback.TransactionListResultCallback;
import com.belvivio.android.factory.Card;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.factory.PaymentMethod;

/**
 * The SDK's entry point. Each call starts one task in the background; its outcome goes, on the
 * main thread, to the registered listeners of the task's callback type: session
 * SessionInitCallback, token GenerateTokenCallback, preauthorization PreauthorizeCallback,
 * transaction list TransactionListResultCallback, consume TransactionCallback, new device
 * RegisterDeviceCallback.
 */
public final class PMManager {

  private PMManager() {
  }

  /** @return whether a session is set up. */
  public static boolean isInitialized() {
    // Reads PMService's static flag directly without starting any task, so it answers at once.
    return PMService.initialized;
  }

  /** Sets up a session for the merchant; a null device id uses the stored one or a new one. */
  public static void initSession(final Context context, final PMService.Environment environment, final String merchantPublicKey,
      final ApiCallbacks callbacks, final String deviceId) {
    // The outcome goes only to SessionInitCallback listeners, so an integrator listening through
    // addListener must register one before the task ends.
    new SessionInitTask(context, environment, merchantPublicKey, callbacks, deviceId).start(SessionInitCallback.class);
  }

  /** Registers a listener of the tasks whose callback types it implements. */
  public static void addListener(final Object listener) {
    // A listener stays registered until removed; adding the same object twice makes it hear each
    // outcome twice.
    CallbackManager.add(listener);
  }

  /** Tokenises a card. */
  public static void generateToken(final Context context, final Card card, final PMPaymentParams paymentParams,
      final PMService.Environment environment, final String merchantPublicKey) {
    new TokenTask(context, card, paymentParams, environment, merchantPublicKey).start(GenerateTokenCallback.class);
  }

  public static void preauthorize(final Context context, final String token, final PMPaymentParams paymentParams, final boolean consumable) {
    new PreauthorizationTask(context, token, paymentParams, consumable).start(PreauthorizeCallback.class);
  }

  /** Tokenises the payment method first. */
  public static void preauthorize(final Context context, final PaymentMethod paymentMethod, final PMPaymentParams paymentParams, final boolean consumable) {
    // Delivery is the same as in the token overload; only the task's input differs.
    new PreauthorizationTask(context, paymentMethod, paymentParams, consumable).start(PreauthorizeCallback.class);
  }

  public static void listTransactions(final Context context) {
    new FetchTransactionsTask(context).start(TransactionListResultCallback.class);
  }

  public static void consumeTransaction(final Context context, final String transactionId) {
    new ConsumeTransactionTask(context, transactionId).start(TransactionCallback.class);
  }

  /** Replaces the session's device id by a new one. */
  public static void registerDevice(final Context context) {
    new DeviceRegistrar(context).start(RegisterDeviceCallback.class);
  }
}
