/*
 * Maps order origin names to fixed integer codes. The int constants repeat the same codes for
 * places that need a plain int, such as switch labels.
 */
package com.cyridor.common.data.order;

public enum Source {
	none(0), dispatch(1), street(2), web(17), mobile(18), reception(19), ivr(20), express(21), api(99);

	public static final int NONE = 0;
	public static final int DISPATCH = 1;
	public static final int STREET = 2;

	public static final int WEB = 17;
	public static final int MOBILE = 18;
	public static final int RECEPTION = 19;
	public static final int IVR = 20;
	public static final int EXPRESS = 21;

	public static final int API = 99;

	final int code;

	Source(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Searches all values in turn; an unknown code returns null, not none.
	 */
	public static Source getSource(int code) {
		for (Source ot : Source.values()) {
			if (ot.getCode() == code) {
				return ot;
			}
		}

		return null;
	}


}
