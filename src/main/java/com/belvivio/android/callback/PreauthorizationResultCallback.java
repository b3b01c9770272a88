package com.belvivio.android.callback;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.service.PMError;

/**
 * Callback for single Preauthorization objects.
 * 
 */
public interface PreauthorizationResultCallback {

    /**
     * Called if the request was successful.
     * 
     * @param result
     *            Preauthorization containing the processed data.
     */
    public void onPreauthorized(Preauthorization result);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onError10(PMError error);

}
