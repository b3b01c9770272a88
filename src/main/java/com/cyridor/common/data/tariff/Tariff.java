package com.cyridor.common.data.tariff;

import com.cyridor.common.data.tariff.formula.TariffFormula;

import java.util.ArrayList;

/**
 * A tariff: its entries are the formulas that price a trip.
 */
public class Tariff {
	public ArrayList<TariffFormula> entries = new ArrayList<TariffFormula>();

	public boolean hasEntries() {
		return entries != null && !entries.isEmpty();
	}
}
