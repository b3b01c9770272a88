package com.belvivio.android.callback;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.service.PMError;

/**
 * Callback for single preauthorization objects.
 * 
 */
public interface PreauthorizationCallback {

    /**
     * Called if the request was successful.
     * 
     * @param result
     *            Preauthorization containing the processed data.
     */
    public void onPreauthorized2(Preauthorization result);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onError13(PMError error);
}
