/*
 * Callback that receives per-node, per-domain results, or a failure, from event handling.
 */
package com.cyridor.common.events.handler;

public interface EventListener {
	
	void onResult(String node, String domain, boolean success, Object result);
	void onFailure(Throwable t);

}
