/*
 * Stores a list of named locations and converts it to and from JSON under the single "locs" key.
 * Each location serializes itself.
 */
package com.cyridor.tracking;

import com.cyridor.devicetracker.datatypes.JsonSerializable;
import com.cyridor.location.NamedLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHistory implements JsonSerializable {
    public static final String LOCS_KEY = "locs";
    public ArrayList<NamedLocation> locations = new ArrayList<NamedLocation>();


    @Override
    public void fromJSON(JSONObject json) throws JSONException {

        // getJSONArray throws when "locs" is missing, so the existing list is kept in that case
        // and is cleared only once an array is found.
        JSONArray loc_array = json.getJSONArray(LOCS_KEY);
        if (loc_array != null) {
            locations.clear();
            for (int i = 0; i < loc_array.length(); i++) {
                // Entries that are not JSON objects are skipped rather than failing the whole
                // read.
                JSONObject js = loc_array.optJSONObject(i);
                if (js != null) {
                    NamedLocation loc = new NamedLocation();
                    loc.fromJSON(js);

                    locations.add(loc);
                }
            }
        }
    }
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject result = new JSONObject();
        JSONArray loc_array = new JSONArray();
        // Locations are written in list order, so a round trip through fromJSON keeps their order.
        for (NamedLocation loc : locations) {
            // "locs" is always written, as an empty array when there are no locations, so
            // fromJSON can read the result back.
            loc_array.put(loc.toJSON());
        }
        result.put(LOCS_KEY, loc_array);
        return result;
    }
}
