package com.belvivio.android.service;

import android.content.Context;

import com.belvivio.android.callback.GenerateTokenCallback;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.factory.PaymentMethod;

/**
 * Tokenises a payment method; the token, or the error, goes to the GenerateTokenCallback listeners.
 */
final class TokenTask extends ServiceTask {

  private PaymentMethod paymentMethod;
  private PMPaymentParams paymentParams;
  private PMService.Environment environment;
  private String merchantPublicKey;
  String token;

  TokenTask(final Context context, final PaymentMethod paymentMethod, final PMPaymentParams paymentParams,
      final PMService.Environment environment, final String merchantPublicKey) {
    super(context);
    this.paymentMethod = paymentMethod;
    this.paymentParams = paymentParams;
    this.environment = environment;
    this.merchantPublicKey = merchantPublicKey;
  }

  @Override
  protected final void execute() throws PMError {
    checkNotNull(paymentMethod, "PaymentMethod");
    token = TokenGenerator.generateToken(paymentMethod, paymentParams, environment, merchantPublicKey);
  }

  @Override
  protected final boolean requiresNetwork() {
    return true;
  }

  @Override
  protected final Runnable createCallback(Object c) {
    final GenerateTokenCallback callback = (GenerateTokenCallback) c;
    return new Runnable() {
      @Override
      public void run() {
        if (error == null) {
          callback.onTokenGenerated(token);
        } else {
          callback.onGenerateTokenError(error);
        }
      }
    };
  }
}
