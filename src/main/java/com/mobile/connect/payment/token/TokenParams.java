package com.mobile.connect.payment.token;

import com.mobile.connect.payment.PWPaymentParams;
import com.mobile.connect.payment.PaymentParams;

/**
 * This class encapsulates getters and setters for payment parameters related to payments with
 * tokens.
 */
public class TokenParams {
    /**
     * Map key under which the token is stored in the payment params; setToken writes it and
     * getToken reads it, so both must keep using the same key.
     */
    private static final String TOKEN_KEY = "token_token";

    /**
     * getToken reads from these params on every call, so it sees the latest token set on them.
     */
    private PWPaymentParams params;

    public TokenParams(PWPaymentParams params) {
        this.params = params;
    }

    /**
     * Creates a token params object for a given {@link PWPaymentParams} object.
     *
     * @param params The payment params containing token data.
     * @return A {@link TokenParams} object to manipulate the token data.
     */
    public static TokenParams of(PWPaymentParams params) {
        return new TokenParams(params);
    }

    /**
     * Sets a token in a {@link PaymentParams} instance.
     *
     * @param params The payment params that should contain the given token.
     * @param token  The token string to set.
     */
    public static void setToken(PaymentParams params, String token) {
        // Replaces any token already stored under this key.
        params.getParams().put(TOKEN_KEY, token);
    }

    /**
     * Retrieves the token from the set payment params data.
     *
     * @return The token.
     */
    public String getToken() {
        return params.getParams().get(TOKEN_KEY);
    }
}
