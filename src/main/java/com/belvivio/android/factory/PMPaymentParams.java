package com.belvivio.android.factory;

/**
 * Amount, currency and description of a payment. Made by PMFactory.
 */
public interface PMPaymentParams {
}
