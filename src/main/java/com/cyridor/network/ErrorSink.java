/*
 * Receives packed result codes from services: raw failures, and the statuses that callbacks
 * return.
 */
package com.cyridor.network;

public interface ErrorSink {
	public void	onError(int err);
	public void	onStatusCode(int err);
}
