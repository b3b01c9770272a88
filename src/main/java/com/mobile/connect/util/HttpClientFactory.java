/*
 * Returns an Apache DefaultHttpClient built with no settings of its own.
 */
package com.mobile.connect.util;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes the HTTP clients of the SDK, a new one per call.
 */
public class HttpClientFactory {

    public static DefaultHttpClient createHttpClient() {
        return new DefaultHttpClient();
    }
}
