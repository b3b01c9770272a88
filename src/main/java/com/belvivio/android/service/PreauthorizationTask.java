/*
 * Creates a preauthorization by POSTing a token, a consumable flag and the processing parameters
 * to /preauthorizations. Each constructor fixes source: one takes a ready token, and the other
 * takes a PaymentMethod from which execute generates the token through TokenGenerator before the
 * call. The resulting Transaction is kept for buildCallback, which picks the error, internal-error
 * or success runnable.
 */
package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.api.Transaction;
import com.belvivio.android.callback.PreauthorizeCallback;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.factory.PaymentMethod;
import com.belvivio.android.http.ApiClient;

import java.util.HashMap;
import java.util.Map;

final class PreauthorizationTask extends ServiceTask {

  private PaymentMethod paymentMethod;
  private String token;
  private PMPaymentParams paymentParams;
  private boolean consumable;
  private TokenSource source;
  /**
   * Package-visible so PreauthSuccessRunnable can read it after execute.
   */
  Transaction transaction;

  public PreauthorizationTask(final Context context, final String token, final PMPaymentParams paymentParams, final boolean consumable) {
    super(context);
    this.source = TokenSource.WithToken;
    this.token = token;
    this.paymentParams = paymentParams;
    this.consumable = consumable;
  }

  public PreauthorizationTask(final Context context, final PaymentMethod paymentMethod,
                              final PMPaymentParams paymentParams, final boolean consumable) {
    super(context);
    this.source = TokenSource.WithMethod;
    this.paymentMethod = paymentMethod;
    this.paymentParams = paymentParams;
    this.consumable = consumable;
  }

  @Override
  protected final void execute() throws PMError {
    // Checking for the valid PaymentParams
    checkNotNull(paymentParams, "PaymentParams");
    // The cast below needs a PaymentParamsImpl, so any other implementation fails with
    // WRONG_PARAMS before a token is generated or any request is made.
    if (!(paymentParams instanceof PaymentParamsImpl)) {
      throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentParams");
    }

    // Extracting information
    Map<String, String> processingParams = ((PaymentParamsImpl)paymentParams).getParameters();
    if(this.source == TokenSource.WithMethod) {
      // Checking for non-nullity
      checkNotNull(paymentMethod, "PaymentMethod");
      // Generating the token
      token = TokenGenerator.generateToken(context, paymentMethod, paymentParams);
    } else {
      // Token mode only requires a non-empty token; it is sent as given.
      checkNotEmpty(token, "token");
    }

    // Creating the parameters for the preauthorization call
    Map<String, String> data = new HashMap<String, String>();
    data.put("token", token);
    // consumable is sent as the string "true" or "false".
    data.put("consumable", Boolean.toString(consumable));
    // putAll runs last, so a processing parameter named token or consumable replaces the value set
    // above.
    data.putAll(processingParams);

    // Performing the call to the API
    this.transaction = new ApiClient().request(PMService.address(PMService.environment, "https://api.payments.example") + "/preauthorizations", PMService.merchantPublicKey, PMService.deviceId, data, ApiClient.Method.POST, Transaction.class, true, true);
  }

  @Override
  protected final boolean requiresNetwork() {
    return true;
  }

  @Override
  protected final Runnable createCallback(Object c) {
    final PreauthorizeCallback callback = (PreauthorizeCallback)c;
    return buildCallback(callback);
  }

  private Runnable buildCallback(final PreauthorizeCallback callback) {

    // As in the other tasks, a set error takes precedence; a missing transaction without an error
    // becomes the internal-error runnable.
    if(this.error == null) {
      if (transaction == null) {
        return new PreauthInternalErrorRunnable(this ,callback);
      }

      return new PreauthSuccessRunnable(this ,callback);
    }

    return new PreauthErrorRunnable(this ,callback);
  }

  /**
   * Records which constructor built the task, and so whether execute generates a token from
   * paymentMethod or checks and uses the given token.
   */
  private enum TokenSource {
    WithMethod,   // We need to use paymentMethod
    WithToken     // We need to use token
  }
}
