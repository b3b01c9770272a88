package com.cyridor.devicetracker.core.runtime.startup;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.devicetracker.transport.core.TransportSetup;

/**
 * Start-up of the device tracker library for its users: the transport layer and the shared Jackson
 * mapper of the data classes. Safe to call again and from any thread.
 */
public class DeviceTrackerBootstrap {
    public static void initialize() {
        TransportSetup.Initializer.init();
        CommonJSONMapper.get();
    }
}
