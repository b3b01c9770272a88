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
     * Retrieves the custom identifier of this transaction.
     * @return Returns the custom identifier.
     */
    String getCustomIdentifier();

    /**
     * Sets the IP address of the customer.
     * @param ip The IP address.
     */
    void setIp(String ip);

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
     * Retrieves the given name that is associated with the `PWPaymentParams`.
     * @return Returns the given name.
     */
    String getGivenName();

    /**
     * Retrieves the family name that is associated with the `PWPaymentParams`.
     * @return Returns the family name.
     */
    String getFamilyName();

    /**
     * Retrieves the street that is associated with the `PWPaymentParams`.
     * @return Returns the street.
     */
    String getStreet();

    /**
     * Retrieves the city that is associated with the `PWPaymentParams`.
     * @return Returns the city.
     */
    String getCity();

    /**
     * Retrieves the zip code that is associated with the `PWPaymentParams`.
     * @return Returns the zip code.
     */
    String getZip();

    /**
     * Sets the custom identifier that is associated with the `PWPaymentParams`.
     * @param customIdentifier String with the custom identifier.
     */
    void setCustomIdentifier(String customIdentifier);

    /**
     * Sets the given name that is associated with the `PWPaymentParams`.
     * @param givenName String with the given name.
     */
    void setGivenName(String givenName);

    /**
     * Sets the family name that is associated with the `PWPaymentParams`.
     * @param familyName String with the family name.
     */
    void setFamilyName(String familyName);

    /**
     * Sets the street that is associated with the `PWPaymentParams`.
     * @param street String with the street.
     */
    void setStreet(String street);

    /**
     * Sets the city that is associated with the `PWPaymentParams`.
     * @param city String with the city.
     */
    void setCity(String city);

    /**
     * Retrieves the address state that is associated with the `PWPaymentParams`.
     * @return Returns the address state.
     */
    String getAddressState();

    /**
     * Retrieves the country that is associated with the `PWPaymentParams`.
     * @return Returns the country.
     */
    String getCountry();

    /**
     * Retrieves the email that is associated with the `PWPaymentParams`.
     * @return Returns the email.
     */
    String getEmail();

    /**
     * Retrieves the IP address that is associated with the `PWPaymentParams`.
     * @return Returns the IP address.
     */
    String getIp();

    /**
     * Retrieves the custom params that are associated with the `PWPaymentParams`, sent as criteria.
     * @return Returns a map containing the custom parameters.
     */
    Map<String, String> getCriteria();

    /**
     * Sets the zip code that is associated with the `PWPaymentParams`.
     * @param zip String with the zip code.
     */
    void setZip(String zip);

    /**
     * Sets the address state that is associated with the `PWPaymentParams`.
     * @param addressState String with the address state.
     */
    void setAddressState(String addressState);

    /**
     * Sets the country that is associated with the `PWPaymentParams`.
     * @param country String with the country.
     */
    void setCountry(String country);

    /**
     * Sets the email that is associated with the `PWPaymentParams`.
     * @param email String with the email.
     */
    void setEmail(String email);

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
