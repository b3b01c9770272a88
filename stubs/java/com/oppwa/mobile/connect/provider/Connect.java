/* Stand-in for the outside card SDK's Connect (com.oppwa.mobile.connect.provider): the provider modes. */
package com.oppwa.mobile.connect.provider;

public class Connect {

    public enum ProviderMode {
        LIVE,
        TEST
    }
}
