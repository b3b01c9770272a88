/*
 * Keeps per-method counters of requests, replies, errors and bytes. Every update goes through
 * synchronized methods that create an entry on first use. The map itself is concurrent, so it can
 * be read during updates.
 */
package com.cyridor.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestStats {
	public Map<String,StatsEntry> stats = new ConcurrentHashMap<String, StatsEntry>();

	public RequestStats() {
	}
	
	public synchronized void recordRequest(String name, long size) {
		StatsEntry entry = getEntry(name);
		entry.requestBytes += size;
		entry.requestCount++;
	}
	public synchronized void recordResponse(String name, long size) {
		StatsEntry entry = getEntry(name);
		entry.responseBytes += size;
		entry.responseCount++;
	}
	public synchronized void recordError(String name, long size) {
		StatsEntry entry = getEntry(name);
		// Error sizes are added to responseBytes; JsonService always passes 0.
		entry.responseBytes += size;
		entry.errorCount++;
	}
	
	public synchronized StatsEntry getEntry(String name) {
		StatsEntry entry = stats.get(name);
		if(entry == null) {
			entry = new StatsEntry();
			stats.put(name, entry);
		}
		return entry;
	}
	
	
	
	
	
	public static class StatsEntry {
		public int		requestCount;
		public int		responseCount;
		public int		errorCount;
		public long		responseBytes;
		public long		requestBytes;
	}
}
