package com.cyridor.common.data.taximeter;

import com.cyridor.common.data.tariff.Tariff;

import java.util.ArrayList;

/**
 * The taximeter configuration: where the meter runs ("in_app" for this app) and its tariffs.
 */
public class TaximeterConfiguration {

	public static class TariffOptions {
		public ArrayList<Tariff> tariffs = new ArrayList<Tariff>();
	}

	public String mode = "";
	public TariffOptions tariff_options;
}
