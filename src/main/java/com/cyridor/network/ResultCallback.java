/*
 * Receives results; onFailure returns a status that JsonService forwards to onStatusCode.
 */
package com.cyridor.network;

import org.json.JSONObject;

public interface ResultCallback
{
	public void		onSuccess(String method, Object context, JSONObject result);
	public int		onFailure(String method, Object context, int status);
}
