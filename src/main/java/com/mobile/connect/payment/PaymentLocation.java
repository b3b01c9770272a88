/*
 * Holds a geo-location as three strings, formatted once at set time so they can be passed on as
 * text. The doubles become six-decimal strings and accuracy becomes a non-negative integer string,
 * all in US locale so the decimal separator is a dot. Equality compares the stored strings, and
 * parceling writes and reads them in the same order.
 */
package com.mobile.connect.payment;

import android.os.Parcel;

public class PaymentLocation implements PWPaymentLocation {

  private String latitude;
  private String longitude;
  private String accuracy;

  public PaymentLocation(final double latitude, final double longitude, final int accuracy) {
    setLatitude(latitude);
    setLongitude(longitude);
    setAccuracy(accuracy);
  }

  /**
   * Empty strings rather than null keep equals from throwing on a default location, since it calls
   * equals on each field.
   */
  public PaymentLocation() {
    latitude = "";
    longitude = "";
    accuracy = "";
  }

  public String getLatitude() {
    return latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public String getAccuracy() {
    return accuracy;
  }

  public void setLatitude(double latitude) {
    // %f gives six decimal places, so 52.5 becomes "52.500000". Locale.US prevents a comma
    // separator on devices with other locales.
    this.latitude = String.format(java.util.Locale.US, "%f", latitude);
  }

  public void setLongitude(double longitude) {
    this.longitude = String.format(java.util.Locale.US, "%f", longitude);
  }

  public void setAccuracy(int accuracy) {
    // Negative accuracy is clamped to zero: -5 is stored as "0" and 30 as "30".
    this.accuracy = String.format(java.util.Locale.US, "%d", Math.max(accuracy, 0));
  }

  /**
   * Two locations are equal only when all three formatted strings match. After rounding,
   * 52.5000001 and 52.5 both read "52.500000" and compare equal.
   */
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    if (this == object) {
      return true;
    }
    if (!(object instanceof PaymentLocation)) {
      return false;
    }

    PaymentLocation location = (PaymentLocation) object;

    if (!this.latitude.equals(location.latitude)) {
      return false;
    }

    if (!this.longitude.equals(location.longitude)) {
      return false;
    }

    if (!this.accuracy.equals(location.accuracy)) {
      return false;
    }

    return true;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeString(this.latitude);
    out.writeString(this.longitude);
    out.writeString(this.accuracy);
  }

  public static final Creator<PaymentLocation> CREATOR =
      new Creator<PaymentLocation>() {
        public PaymentLocation createFromParcel(Parcel in) {
          return new PaymentLocation(in);
        }


        public PaymentLocation[] newArray(int size) {
          return new PaymentLocation[size];
        }
      };

  /**
   * Reads the three strings in the order writeToParcel writes them.
   */
  private PaymentLocation(Parcel in) {
    this.latitude = in.readString();
    this.longitude = in.readString();
    this.accuracy = in.readString();
  }
}
