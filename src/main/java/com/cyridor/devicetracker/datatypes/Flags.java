/*
 * Shared integer constants: small values, two mode numbers, and powers of two (1, 2, 4, 8, 65536)
 * that stay distinct when combined with OR.
 */
package com.cyridor.devicetracker.datatypes;

public interface Flags {
	public static final int VALUE_ONE = 1;
	public static final int VALUE_ZERO = 0;
	public static final int VALUE_TWO = 2;
	public static final int VALUE_FOUR = 4;
	public static final int VALUE_EIGHT = 8;
	public static final int VALUE_MINUS_ONE = -1;
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int FLAG_BIG = 65536;
}
