/*
 * Stores payment parameters as ready-to-send string pairs, which TokenGenerator copies into its
 * bridge request.
 */
package com.belvivio.android.service;

import com.belvivio.android.factory.PMPaymentParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment parameters as the servers take them: currency, amount (in the currency's smallest unit)
 * and description. A null description is left out when the parameters are sent.
 */
public final class PaymentParamsImpl implements PMPaymentParams {

  private final Map<String, String> parameters = new HashMap<String, String>();

  public PaymentParamsImpl(final String currency, final int amount, final String description) {
    parameters.put("currency", currency);
    // The amount is sent as decimal text, so 1050 becomes "1050". A null description is still
    // stored as a key with a null value.
    parameters.put("amount", Integer.toString(amount));
    parameters.put("description", description);
  }

  final Map<String, String> getParameters() {
    return parameters;
  }
}
