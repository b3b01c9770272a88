/*
 * Stand-in for the BugSense crash-reporting SDK (com.bugsense.trace), which no registry serves.
 * The reporting service is not rebuilt: a message is written to the log and sent nowhere.
 */
package com.bugsense.trace;

import android.util.Log;

public class BugSenseHandler {

    public static void sendExceptionMessage(String key, String value, Exception e) {
        Log.w("BugSenseHandler", key + ": " + value, e);
    }
}
