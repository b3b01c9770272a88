/*
 * Holds the SDK's version string and environment choice, and builds its payment provider. That
 * provider is always an AsyncProvider, configured with the context, the environment, the
 * application id and one profile token.
 */
package com.mobile.connect;

import android.content.Context;

import com.mobile.connect.exception.PaymentException;
import com.mobile.connect.provider.PaymentProvider;
import com.mobile.connect.provider.http.AsyncProvider;

/**
 * Entry point of the SDK: its version, the environments and the provider factory.
 */
public class MobileConnect {

    public static final String VERSION = "1.0";

    public enum Environment {
        LIVE,
        TEST
    }

    /**
     * Creates the HTTP provider for the application identifier and its profile token (the first
     * of profileTokens).
     */
    public static PaymentProvider createProvider(Context context, Environment environment, String applicationId,
                                                 String... profileTokens) throws PaymentException {
        // Only profileTokens[0] is passed on, so any further tokens are ignored. With an empty
        // array, this index access throws ArrayIndexOutOfBoundsException.
        return new AsyncProvider(context, environment, applicationId, profileTokens[0]);
    }
}
