/*
 * Stand-in for the Conekta Android SDK (io.conekta.conektasdk), which no registry serves: the
 * SDK-wide settings. The real collectDevice loads a fingerprinting page in a WebView of the
 * activity: it needs the public key set first, the UI thread and the activity.
 */
package io.conekta.conektasdk;

import android.app.Activity;
import android.os.Looper;

public abstract class Conekta {

    static String publicKey;
    static String apiVersion;

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    public static void setApiVersion(String version) {
        apiVersion = version;
    }

    /**
     * This stub only checks these preconditions: unlike the SDK, it loads no WebView page and
     * collects no device data.
     */
    public static void collectDevice(Activity activity) {
        if (publicKey == null || publicKey.isEmpty()) {
            throw new IllegalStateException("Conekta public key is not set");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("collectDevice must run on the UI thread");
        }
        if (activity == null) {
            throw new IllegalArgumentException("collectDevice needs an activity");
        }
    }
}
