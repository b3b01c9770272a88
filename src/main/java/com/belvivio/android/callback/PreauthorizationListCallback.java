package com.belvivio.android.callback;

import com.belvivio.android.api.Preauthorization;
import com.belvivio.android.service.PMError;

import java.util.Collection;

/**
 * Callback for preauthorizations objects lists.
 * 
 */
public interface PreauthorizationListCallback {

    /**
     * Called if the request was successful.
     * 
     * @param preauthorizations
     *            List of preauthorizations containing the processed data.
     */
    public void onPreauthorizations2(Collection<Preauthorization> preauthorizations);

    /**
     * Called in case of error.
     * 
     * @param error
     *            Object of the error that occured.
     */
    public void onError7(PMError error);
}
