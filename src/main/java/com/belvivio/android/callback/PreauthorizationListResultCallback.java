package com.belvivio.android.callback;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.service.PMError;

import java.util.Collection;

/**
 * Callback for Preauthorization objects lists.
 * 
 */
public interface PreauthorizationListResultCallback {

    /**
     * Called if the request was successful.
     * 
     * @param result
     *            List of Preauthorizations containing the processed data.
     */
    public void onPreauthorizations(Collection<Preauthorization> result);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onError5(PMError error);

}
