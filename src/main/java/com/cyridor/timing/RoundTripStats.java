/*
 * Collects latency samples into a running total and a histogram whose bounds are ascending upper
 * limits plus one overflow bucket, and renders both as text.
 */
package com.cyridor.timing;

public class RoundTripStats {
	final private long[] bucketBounds;
	private final int[] bucketCounts;

	int count = 0;
	long totalMillis = 0;

	public RoundTripStats(long[] buckets) {
		this.bucketBounds = buckets;
		this.bucketCounts = new int[bucketBounds.length + 1];

		for (int i = 0; i < bucketCounts.length; ++i)
			this.bucketCounts[i] = 0;
	}

	public void record(long latency) {
		totalMillis += latency;
		count += 1;

		int i;
		for (i = 0; i < bucketBounds.length; i++) {
			// A sample goes into the first bucket whose bound exceeds it: with bounds {100, 500},
			// 50 goes to bucket 0, 100 to bucket 1 and 700 to overflow bucket 2.
			if (latency < bucketBounds[i]) {
				bucketCounts[i]++;
				return;
			}
		}
		bucketCounts[i]++;
	}

	public String summarize() {
		if (count == 0)
			return "No data";

		StringBuilder stats = new StringBuilder("roundtrip avg: "
				+ (totalMillis / count) + "ms on total: " + count + " msgs \n");
		int i;
		for (i = 0; i < bucketBounds.length; i++) {
			stats.append(this.bucketCounts[i]);
			stats.append(" < ");
			stats.append(this.bucketBounds[i]);
			stats.append("ms, ");
		}

		// After the loop i equals the number of bounds, the overflow bucket, which is labelled
		// with the last bound.
		stats.append(this.bucketCounts[i] + " > " + this.bucketBounds[i - 1]
				+ "ms ");

		return stats.toString();

	}
}
