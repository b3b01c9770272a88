/*
 * Checks that the startup hooks can run more than once, and that after bootstrap JsonUtil and
 * CommonJSONMapper share one mapper. It also checks that bootstrap fails with
 * IllegalStateException when the digester's md5 throws. Digester.INSTANCE is a shared static, so
 * the test puts the saved one back in finally.
 */
package com.cyridor.devicetracker.core.runtime.startup;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.json.JsonUtil;
import com.cyridor.devicetracker.datatypes.Digester;
import com.cyridor.devicetracker.transport.core.TransportSetup;

import org.junit.Test;

public class StartupHooksTest {

    @Test
    public void hooksRunTwiceAndRefuseAMissingDigester() throws Exception {
        // Each hook is called twice to show that a repeat call does not throw.
        TransportSetup.Initializer.init();
        TransportSetup.Initializer.init();
        DeviceTrackerBootstrap.initialize();
        DeviceTrackerBootstrap.initialize();
        assertSame(JsonUtil.getMapper(), CommonJSONMapper.get());

        Digester saved = Digester.INSTANCE;
        // This digester's md5 throws NullPointerException, and initialize is expected to report it
        // as IllegalStateException.
        Digester.INSTANCE = new Digester() {
            @Override
            public synchronized byte[] md5(byte[] buffer) {
                throw new NullPointerException();
            }
        };
        try {
            DeviceTrackerBootstrap.initialize();
            fail();
        } catch (IllegalStateException expected) {
        } finally {
            Digester.INSTANCE = saved;
        }
    }
}
