/*
 * Holds one line of a fare breakdown, with amounts as long values, and a shared ordering for such
 * lines by type id. The static sort table ranks known type ids, and both comparators read it:
 * ranked ids come first in rank order, and the rest follow in string order. merge and copy return
 * new components, so combining two lines leaves both inputs unchanged.
 */
package com.cyridor.common.data.job.fare;

import java.util.Comparator;
import java.util.HashMap;

/*
 * Components are building blocks for fare calculation. 
 * 
 */
public class FareComponent {

	static public class Description {
		public String title = "";
		public String sub_title = "";
	}

	/**
	 * Lower rank sorts first. The sum comes first, then the trip charges (1, 2), then the extras
	 * from 101 up. The table is filled once when the class loads.
	 */
	static public HashMap<String, Integer> sort = new HashMap<String, Integer>();
	static {
		sort.put(FareComponentTypes.sum.id, 0);
		sort.put(FareComponentTypes.trip_meter.id, 1);
		sort.put(FareComponentTypes.trip_flat.id, 2);

		sort.put(FareComponentTypes.extra_stop.id, 101);
		sort.put(FareComponentTypes.extra_wait.id, 102);
		sort.put(FareComponentTypes.extra_callout.id, 103);
		sort.put(FareComponentTypes.extra_soil.id, 104);
		sort.put(FareComponentTypes.extra_childseat.id, 105);
		sort.put(FareComponentTypes.extra_bike.id, 106);
		sort.put(FareComponentTypes.extra_toll.id, 107);

	}

	static public class TypeStringComparator implements Comparator<String> {
		@Override
		public int compare(String t1, String t2) {
			Integer i1 = FareComponent.sort.get(t1);
			Integer i2 = FareComponent.sort.get(t2);

			if (i1 != null && i2 != null) {
				return i1 - i2;
			} else if (i1 != null) {
				return -1;
			} else if (i2 != null) {
				return 1;
			} else {
				return t1.compareTo(t2);
			}
		}
	}

	static public class TypeComparator implements Comparator<FareComponent> {

		final TypeStringComparator sc = new TypeStringComparator();

		@Override
		public int compare(FareComponent t1, FareComponent t2) {
			return sc.compare(t1.id, t2.id);
		}
	}

	public String id = "";
	public Description desc = new Description();

	public long tot = 0; // Total (including everything)
	public long sub = 0; // Subtotal
	public long dis = 0; // Discount/Surcharge (or adjustment)

	public long vat = 0; // VAT
	public long vat_rate = 0;
	
	public FareComponent merge(FareComponent other) {
		// Only the four amounts are added; id, desc and vat_rate come from this component.
		FareComponent r = copy(this);
		if (other != null) {
			r.dis += other.dis;
			r.sub += other.sub;
			r.tot += other.tot;
			r.vat += other.vat;
		}

		return r;
	}

	static public FareComponent copy(FareComponent org) {
		FareComponent r = new FareComponent();
		r.desc.title = org.desc.title;
		r.desc.sub_title = org.desc.sub_title;
		r.id = org.id;

		r.dis = org.dis;
		r.sub = org.sub;
		r.tot = org.tot;
		r.vat = org.vat;
		r.vat_rate = org.vat_rate;
		return r;
	}
}
