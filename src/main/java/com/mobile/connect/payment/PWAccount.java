package com.mobile.connect.payment;

import android.os.Parcelable;

/**
 * A saved payment account, as stored by an {@link AccountSerializer}.
 */
public interface PWAccount extends Parcelable {
}
