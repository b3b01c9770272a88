package com.cyridor.location;

import com.cyridor.geocoding.units.DistanceUnit;
import com.cyridor.geocoding.units.UnitSystem;

import java.util.Locale;

/**
 * Format distances in the global unit system, modified by a distance mode to
 * determine the most useful units. The distance modes are:
 * <ul>
 * <li>NONE: choose an appropriate unit for the distance</li>
 * <li>LONGEST: use the largest unit of the system</li>
 * <li>SHORTEST: use the primary unit of the system</li>
 * </ul>
 * 
 * Client code can pass an optional {@link Formatter} to customize the string
 * representation.
 */
public class DistanceFormatter {
	/**
	 * Control which unit to use for display
	 */
	public static enum DistanceMode {
		NONE, // The formatter chooses a sensible unit
		SHORTEST, // the smallest/primary unit of this system
		LONGEST, // the largest unit of this system
	}

	/**
	 * Customizes how a distance is written out
	 */
	public static interface Formatter {
		public String format(double meters, DistanceUnit inUnit);
	}

	/**
	 * The default formatter shows one decimal for distances under 100 in a
	 * unit other than the system's primary unit and no decimals otherwise,
	 * followed by the unit's short name.
	 */
	private static final Formatter defaultFormatter = new Formatter() {
		@Override
		public String format(double meters, DistanceUnit inUnit) {
			// Reads the global unitSystem at format time, not when the formatter was created.
			double distInUnit = inUnit.fromMeters(meters);

			String format;
			// A value of 2.34 in a non-primary unit prints "2.3" plus the short name. A value of
			// 250, or any primary-unit value, prints no decimals.
			if (distInUnit < 100
					&& !unitSystem.getPrimaryUnit().equals(inUnit)) {
				format = "%.1f %s";
			} else {
				format = "%.0f %s";
			}

			// String.format uses the default locale, so the decimal separator can differ.
			return String.format(format, distInUnit, inUnit.getShortName());
		}
	};

	/**
	 * Global state for what unit system we're running in
	 */
	private static UnitSystem unitSystem = UnitSystem.METRIC;

	/**
	 * Helper to determine what unit to display, according to the mode.
	 * 
	 * @param meters
	 *            distance
	 * @param distanceMode
	 *            -- if null, DistanceMode.NONE is used
	 * 
	 * @return the DistanceUnit to use for the meters distance, according to the
	 *         current DistanceMode
	 */
	private static DistanceUnit chooseUnit(double meters,
			DistanceMode distanceMode) {
		DistanceUnit inUnit = null;

		if (distanceMode == null) {
			distanceMode = DistanceMode.NONE;
		}

		switch (distanceMode) {
		case SHORTEST:
			inUnit = unitSystem.getPrimaryUnit();
			break;
		case LONGEST:
			inUnit = unitSystem.getLargestUnit();
			break;
		case NONE:
		default:
			// Walks getUnits() from the end and takes the first unit giving at least 1. If none
			// does, as for 0 meters, units[0] is used. An empty array gives null.
			DistanceUnit[] units = unitSystem.getUnits();
			// go from the last unit back and stop at the first giving at least 1
			for (int i = units.length - 1; i >= 0; i--) {
				DistanceUnit unit = units[i];
				inUnit = unit;
				if (unit.fromMeters(meters) >= 1) {
					break;
				}
			}
		}
		return inUnit;
	}

	public static UnitSystem getUnitSystem() {
		return unitSystem;
	}

	public static void setUnitSystem(UnitSystem sys) {
		if (sys != null) {
			unitSystem = sys;
		} else {
			// Null resets to METRIC rather than keeping the current system.
			unitSystem = UnitSystem.METRIC;
		}
	}

	/**
	 * @param name
	 * The name should match the name of one of the UnitSystems.
	 */
	public static void setUnitSystemByName(String name) {
		UnitSystem sys = null;
		if (name != null) {
			// valueOf throws IllegalArgumentException for a name matching no constant. A null name
			// selects METRIC.
			sys = UnitSystem.valueOf(name.toUpperCase(Locale.ROOT));
		}
		setUnitSystem(sys);
	}

	/**
	 * The workhorse
	 * 
	 * @param meters
	 * @param distanceMode
	 * @param formatter
	 * @return
	 */
	public static String formatWithFormatter(double meters,
			DistanceMode distanceMode, Formatter formatter) {
		DistanceUnit inUnit = chooseUnit(meters, distanceMode);
		if (inUnit == null) {
			// Covers chooseUnit returning null.
			inUnit = DistanceUnit.METER;
		}
		if (formatter == null) {
			formatter = defaultFormatter;
		}
		return formatter.format(meters, inUnit);
	}

	/**
	 * Pick the best unit based on the given distance mode
	 * 
	 * @param meters
	 * @param distanceMode
	 * @see chooseUnit
	 * @return the formatted distance
	 */
	public static String formatWithMode(double meters,
			DistanceMode distanceMode) {
		return formatWithFormatter(meters, distanceMode, null);
	}

	/**
	 * Format using the default distance mode
	 * 
	 * @param meters
	 * @return
	 */
	public static String formatDefault(double meters) {
		return formatWithMode(meters, DistanceMode.NONE);
	}

	/**
	 * Use the largest unit of the unit system
	 * 
	 * @param meters
	 * @return
	 */
	public static String formatLongest(double meters) {
		return formatWithFormatter(meters, DistanceMode.LONGEST,
				new Formatter() {
					@Override
					public String format(double meters, DistanceUnit inUnit) {
						// No unit name is appended. getShortUnitName supplies it for the largest
						// unit.
						String format = "%.0f";
						double distInUnit = inUnit.fromMeters(meters);
						// Shows one decimal under 100 in the largest unit: 12.34 prints "12.3" and
						// 150 prints "150".
						if (distInUnit < 100) {
							format = "%.1f";
						}
						return String.format(format, distInUnit);
					}
				});
	}

	/**
	 * Return the name of the largest unit of the current unit system.
	 */
	public static String getShortUnitName() {
		return unitSystem.getLargestUnit().getShortName();
	}
}
