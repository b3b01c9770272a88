package com.cyridor.app.payment.gateway.peach;

/**
 * The card token the Peach gateways hand on as a token request's "token": the token id and the
 * Peach app keys it was obtained with.
 */
public class PeachCardToken
{
	public String id;
	public String app_id;
	public String app_profile_token;
	public int merchant_entity_id;
	public String checkout_id;
}
