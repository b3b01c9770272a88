/*
 * A single callback that hands over the built token together with the transaction it came from.
 */
package com.mobile.connect.listener;

import com.mobile.connect.provider.PWTransaction;

/**
 * Receives the token built for a registered account, e.g. "cc.&lt;id&gt;".
 */
public interface TokenCallback {

    void obtainedToken(String token, PWTransaction transaction);
}
