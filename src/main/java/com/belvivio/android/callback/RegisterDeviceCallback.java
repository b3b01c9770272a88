package com.belvivio.android.callback;

import com.belvivio.android.service.PMError;

/**
 * Callback for String results.
 * 
 */
public interface RegisterDeviceCallback {

    /**
     * Called if the request was successful.
     * 
     * @param result
     *            String containing the result.
     */
    public void onDeviceRegistered(String result);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onRegisterDeviceError(PMError error);

}
