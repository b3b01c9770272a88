/*
 * Contract for a vehicle shown on the map: trackers read its label and snapshot, push new
 * snapshots through update and call onRemoved when it leaves the feed.
 */
package com.cyridor.reactnativepassenger.map.tracking;

import com.cyridor.devicetracker.datatypes.GeoCoordinate;

public interface TrackedVehicle {
    class Snapshot {
        public int heading;
        public GeoCoordinate location;

        /**
         * The location is rebuilt from the micro coordinates, so changing the copy's location
         * leaves the source's location untouched.
         */
        public Snapshot(Snapshot snapshot) {
            this.heading = snapshot.heading;
            this.location = new GeoCoordinate(snapshot.location.lonMicro, snapshot.location.latMicro);
        }

        public Snapshot(int heading, GeoCoordinate location) {
            this.heading = heading;
            this.location = location;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Snapshot) {
                Snapshot snapshot = (Snapshot) obj;
                // Equal when the heading and both micro coordinates match; otherwise identity
                // applies.
                if (this.heading == snapshot.heading && this.location.latMicro == snapshot.location.latMicro && this.location.lonMicro == snapshot.location.lonMicro) {
                    return true;
                }
            }
            return super.equals(obj);
        }
    }

    String getId();

    String getLabel();

    Snapshot getSnapshot();

    void onRemoved();

    void update(Snapshot snapshot);
}
