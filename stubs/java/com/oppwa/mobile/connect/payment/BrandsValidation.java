/* Stand-in for the outside card SDK's BrandsValidation (com.oppwa.mobile.connect.payment); the app only receives it and ignores it. */
package com.oppwa.mobile.connect.payment;

public class BrandsValidation {
}
