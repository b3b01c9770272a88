package com.cyridor.devicetracker.protocol.live;

/**
 * Requests of the live view, sent to {host}/TaxiServer/live as get=name.
 */
public interface LiveProtocol {
    enum Request {
        GET_VEHICLELOCATIONS("getVehicleLocations"),
        GET_VEHICLEINFOS("getVehicleInfos"),
        UNKNOWN(null);

        public final String name;

        Request(String name) {
            this.name = name;
        }

        /**
         * A name that no request has gives UNKNOWN.
         */
        public static Request fromName(String name) {
            for (Request request : values()) {
                if (request.name != null && request.name.equals(name)) {
                    return request;
                }
            }
            return UNKNOWN;
        }
    }
}
