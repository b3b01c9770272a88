/*
 * Checks that LocationHistory reads the locs array while skipping entries that are not objects. It
 * also checks that the history writes back, with an entry lacking coords written as [0,0].
 */
package com.cyridor.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class LocationHistoryTest {

	@Test
	public void historyRoundTripsAndKeepsItsEntriesWithoutLocs() throws Exception {
		LocationHistory history = new LocationHistory();
		history.fromJSON(new JSONObject("{locs:[{name:'Home', coords:[24900000, 60100000]}, 5, {name:'Work'}]}"));
		assertEquals(2, history.locations.size());
		assertEquals(60100000, history.locations.get(0).coordinates.latMicro);

		LocationHistory back = new LocationHistory();
		back.fromJSON(history.toJSON());
		assertEquals("{\"locs\":[{\"name\":\"Home\",\"coords\":[24900000,60100000]},{\"name\":\"Work\",\"coords\":[0,0]}]}", back.toJSON().toString());
		try {
			// Reading an object without locs throws JSONException and leaves the two loaded
			// entries in place.
			back.fromJSON(new JSONObject());
			fail();
		} catch (JSONException expected) {
			assertEquals(2, back.locations.size());
		}
		assertEquals("{\"locs\":[]}", new LocationHistory().toJSON().toString());
	}
}
