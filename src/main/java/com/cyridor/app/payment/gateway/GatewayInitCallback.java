/*
 * Callback through which a gateway's asynchronous init reports either the ready gateway or
 * failure.
 */
package com.cyridor.app.payment.gateway;

public interface GatewayInitCallback {
    void onInitialized(PaymentGateway gateway);
    void onInitFailed();
}
