/*
 * Abstract listener for a card registration that is either cancelled or fails with an exception.
 */
package com.cyridor.app.payment.gateway.conekta;

public abstract class CardRegistrationCallback {
    public abstract void onCancelled();
    public abstract void onFailure(Exception e);
}
