package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the possible capture methods.
 */
public enum PWCaptureMethod implements Parcelable {

  /**
   * Unknown capture method; returned when no identifier matches.
   */
  PWUnknownCaptureMethod(""),

  /**
   * Entering data using a keyboard or other manual entry.
   */
  PWManualEntry("manual");

  /**
   * The wire identifier, which is separate from the constant name and the ordinal.
   */
  private String _identifier;

  /**
   * Initializes the object with a given identifier.
   * @param identifier The identifier to use.
   */
  PWCaptureMethod(final String identifier) {
    _identifier = identifier;
  }

  /**
   * @return Returns the capture method's identifier.
   */
  public String getIdentifier() {
    return _identifier;
  }

  /**
   * Retrieve the capture method with a certain identifier.
   * If no capture method with the given identifier was found, `PWUnknownCaptureMethod` is returned.
   * @param identifier The identifier of the capture method to retrieve.
   * @return Returns the capture method with the given identifier.
   */
  public static PWCaptureMethod fromIdentifier(String identifier) {
    // equals is called on the constant's identifier, so a null argument matches nothing and falls
    // through to PWUnknownCaptureMethod instead of throwing.
    for (PWCaptureMethod captureMethod : PWCaptureMethod.values()) {
      if (captureMethod.getIdentifier().equals(identifier)) {
        return captureMethod;
      }
    }

    return PWCaptureMethod.PWUnknownCaptureMethod;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the ordinal is parcelled, not the identifier. Constants must keep their order for
    // parcels to decode correctly.
    dest.writeInt(this.ordinal());
  }

  public static final Creator<PWCaptureMethod> CREATOR =
      new Creator<PWCaptureMethod>() {
        @Override
        public PWCaptureMethod createFromParcel(Parcel in) {
          // An index outside values() throws ArrayIndexOutOfBoundsException rather than mapping to
          // PWUnknownCaptureMethod.
          return PWCaptureMethod.values()[in.readInt()];
        }

        @Override
        public PWCaptureMethod[] newArray(int size) {
          return new PWCaptureMethod[size];
        }
      };
}
