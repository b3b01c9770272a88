package com.mobile.connect.payment;

import android.os.Parcelable;

/**
 * The interface definition of a `PWPaymentLocation` object.
 */
public interface PWPaymentLocation extends Parcelable {

    /**
     * Retrieves the latitude location.
     * @return Returns the latitude location in format dddd.dddddd.
     */
    String getLatitude();

    /**
     * Retrieves the longitude location in format dddd.dddddd.
     * @return Returns the longitude location.
     */
    String getLongitude();

    /**
     * Retrieves the accuracy of the longitude or latitude.
     * @return Returns the accuracy for longitude or latitude.
     */
    String getAccuracy();

    /**
     * Sets the latitude of this location. It should be specified to six decimal places in the
     * following format "ddd.dddddd". Locations south of the equator should be indicated with a
     * leading minus sign.
     * @param latitude the new location of the operator.
     */
    void setLatitude(double latitude);

    /**
     * Sets the longitude of this location. It should be specified to six decimal places in the
     * following format "ddd.dddddd". Locations west of Greenwich should be indicated with a
     * leading minus sign.
     * @param longitude the new location of the operator.
     */
    void setLongitude(double longitude);

    /**
     * Set the accuracy of this location.
     * @param accuracy sets the accuracy of the location. This parameter is an integer in the
     *            following format "ddddd".
     */
    void setAccuracy(int accuracy);
}
