/*
 * Builds the bridge request from the payment parameters and account data, posts it through
 * ApiClient and checks the answer in two steps. First the processing result must be ACK, then a
 * non-empty unique id must be present. Each failure becomes a PMError of its own type:
 * WRONG_PARAMS for foreign parameters, BRIDGE for a refusal and API for a missing token.
 */
package com.belvivio.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.belvivio.android.factory.Card;
import com.belvivio.android.factory.PMPaymentParams;
import com.belvivio.android.factory.PaymentMethod;
import com.belvivio.android.http.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a payment method into a token through the tokenisation bridge. The account is posted with
 * the payment parameters and the merchant's public key; the bridge answers a BridgeTransaction
 * whose identification's unique id is the token. A refusal is a transaction whose processing
 * result is not ACK, with the bridge's error code and reason.
 */
public final class TokenGenerator {

  /** The bridge's address; the environment's base address takes its place where it is set. */
  private static final String BRIDGE = "https://bridge.payments.example";

  private TokenGenerator() {
  }

  /** Uses the environment and key of the current session. */
  public static String generateToken(final Context context, final PaymentMethod paymentMethod, final PMPaymentParams paymentParams) throws PMError {
    // Takes environment and key from PMService's static fields; before any session both are null,
    // so the bridge constant becomes the base address.
    return generateToken(paymentMethod, paymentParams, PMService.environment, PMService.merchantPublicKey);
  }

  static String generateToken(final PaymentMethod paymentMethod, final PMPaymentParams paymentParams,
      final PMService.Environment environment, final String merchantPublicKey) throws PMError {
    if (!(paymentParams instanceof PaymentParamsImpl)) {
      throw new PMError(PMError.Type.WRONG_PARAMS, "Invalid PaymentParams");
    }
    // Copies the parameters so the account entries do not end up in the caller's
    // PaymentParamsImpl. The account keys are written afterwards, so they win over any entries
    // with the same name.
    Map<String, String> data = new HashMap<String, String>(((PaymentParamsImpl) paymentParams).getParameters());
    data.put("account.holder", paymentMethod.getHolder());
    data.put("account.number", paymentMethod.getNumber());
    data.put("account.expiry.month", paymentMethod.getExpiryMonth());
    data.put("account.expiry.year", paymentMethod.getExpiryYear());
    if (paymentMethod instanceof Card) {
      data.put("account.verification", ((Card) paymentMethod).getVerification());
    }

    // sendKey is true and sendDevice false, so public_key is sent and no device_key, which is why
    // the device id can be null.
    BridgeTransaction transaction = new ApiClient().request(PMService.address(environment, BRIDGE) + "/bridge",
        merchantPublicKey, null, data, ApiClient.Method.POST, BridgeTransaction.class, true, false);
    BridgeProcessing processing = transaction.getProcessing();
    // For example, a result of "NOK" with code "100" raises BRIDGE with the reason as message,
    // status 0 and bridge code "100"; a missing processing object gives code null.
    if (processing == null || !"ACK".equals(processing.getResult())) {
      throw new PMError(PMError.Type.BRIDGE, processing == null ? "No processing result" : processing.getReason(),
          0, processing == null ? null : processing.getCode());
    }
    BridgeIdentification identification = transaction.getIdentification();
    if (identification == null || TextUtils.isEmpty(identification.getUniqueId())) {
      throw new PMError(PMError.Type.API, "No token in the bridge's answer");
    }
    return identification.getUniqueId();
  }
}
