package com.mobile.connect.payment;

import android.os.Parcelable;

import java.util.Map;

/**
 * The interface definition of a `PWPaymentParams` object.
 */
public interface PWPaymentParams extends Parcelable {

    /**
     * Retrieves the message to pass to the Gateway.
     * @return Returns the message to pass to the Gateway.
     */
    String getSubject();

    /**
     * Sets the message to pass to the gateway.
     * @param message the message string.
     */
    void setSubject(String message);

    /**
     * Retrieves the description of this transaction.
     * @return Returns the description.
     */
    String getDescription();

    /**
     * Sets the description for this transaction.
     * @param description The description.
     */
    void setDescription(String description);

    /**
     * Retrieves the money amount.
     * @return Returns the amount.
     */
    double getAmount();

    /**
     * Retrieves the money currency.
     * @return Returns the used currency.
     */
    PWCurrency getCurrency();

    /**
     * Retrieves the payment method scheme.
     * @return Returns the used payment method scheme.
     */
    PWPaymentScheme getPaymentScheme();

    /**
     * Retrieves the geo-location of user at the time of payment.
     * @return Returns the location or null.
     */
    PWPaymentLocation getLocation();

    /**
     * Sets the geo-location of user at the time of payment.
     * @param location A `PWPaymentLocation` object.
     * @see PaymentLocation#PaymentLocation(double, double, int)
     */
    void setLocation(PWPaymentLocation location);

    /**
     * Retrieves the capture method that is associated with the `PWPaymentParams`.
     * @return Returns the capture method
     */
    PWCaptureMethod getCaptureMethod();

    /**
     * Sets the capture method that is associated with the `PWPaymentParams`.
     * @param captureMethod A `PWCaptureMethod` object to set.
     */
    void setCaptureMethod(PWCaptureMethod captureMethod);

    /**
     * Retrieves the card number that is associated with the `PWPaymentParams`.
     * @return Returns the card number.
     */
    String getCardNumber();

    /**
     * Retrieves the Name on Card that is associated with the `PWPaymentParams`.
     * @return Returns the Name on Card.
     */
    String getCardHolder();

    /**
     * Retrieves the CVV that is associated with the `PWPaymentParams`.
     * @return Returns the CVV
     */
    String getCvv();

    /**
     * Retrieves the expiryMonth that is associated with the `PWPaymentParams`.
     * @return Returns the expiry month.
     */
    String getExpiryMonth();

    /**
     * Retrieves the expiryYear that is associated with the `PWPaymentParams`.
     * @return Returns the expiry year.
     */
    String getExpiryYear();

    /**
     * Sets the card number that is associated with the `PWPaymentParams`.
     * @param cardNumber String with the card number.
     */
    void setCardNumber(String cardNumber);

    /**
     * Sets the Name on Card that is associated with the `PWPaymentParams`.
     * @param cardHolder String with the Name on Card.
     */
    void setCardHolder(String cardHolder);

    /**
     * Sets the CVV that is associated with the `PWPaymentParams`.
     * @param cvv String with the CVV.
     */
    void setCvv(String cvv);

    /**
     * Sets the expiryMonth that is associated with the `PWPaymentParams`.
     * @param expiryMonth String with the expiry month.
     */
    void setExpiryMonth(String expiryMonth);

    /**
     * Sets the expiryYear that is associated with the `PWPaymentParams`.
     * @param expiryYear String with the expiry year.
     */
    void setExpiryYear(String expiryYear);

    /**
     * Retrieves the merchant transaction id that is associated with the `PWPaymentParams`.
     * @return Returns the merchant transaction id.
     */
    String getMerchantTransactionId();

    /**
     * Retrieves the reference id that is associated with the `PWPaymentParams`.
     * @return Returns the reference id.
     */
    String getReferenceId();

    /**
     * Retrieves the customer id that is associated with the `PWPaymentParams`.
     * @return Returns the customer id.
     */
    String getCustomerId();

    /**
     * Retrieves the notification url that is associated with the `PWPaymentParams`.
     * @return Returns the notification url.
     */
    String getNotificationUrl();

    /**
     * Retrieves the custom params that are associated with the `PWPaymentParams`.
     * @return Returns a map containing the custom parameters.
     */
    Map<String, String> getCustomParams();

    /**
     * Sets the merchant transaction id that is associated with the `PWPaymentParams`.
     * @param merchantTransactionId String with the merchant transaction id.
     */
    void setMerchantTransactionId(String merchantTransactionId);

    /**
     * Sets the reference id that is associated with the `PWPaymentParams`.
     * @param referenceId String with the reference id.
     */
    void setReferenceId(String referenceId);

    /**
     * Sets the customer id that is associated with the `PWPaymentParams`.
     * @param customerId String with the customer id.
     */
    void setCustomerId(String customerId);

    /**
     * Sets the notification url that is associated with the `PWPaymentParams`.
     * @param notificationUrl String with the notification url.
     */
    void setNotificationUrl(String notificationUrl);

    /**
     * Custom parameters that are associated with the `PWPaymentParams`.
     * @return Returns a map of the parameters.
     */
    Map<String, String> getParams();

    /**
     * Adds a parameter to the `PWPaymentParams`.
     * @param name Name of parameter.
     * @param value Value of parameter.
     */
    void putParam(String name, String value);
}
