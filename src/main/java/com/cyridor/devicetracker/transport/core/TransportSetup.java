package com.cyridor.devicetracker.transport.core;

import com.cyridor.devicetracker.datatypes.Digester;

/**
 * Start-up of the transport layer.
 */
public class TransportSetup {

    public static final class Initializer {

        /**
         * Makes sure the MD5 digester that signed frames and track points use works, and throws
         * IllegalStateException if it does not. Safe to call again and from any thread.
         */
        public static void init() {
            byte[] digest;
            try {
                digest = Digester.INSTANCE.md5(new byte[0]);
            } catch (RuntimeException e) {
                throw new IllegalStateException("MD5 digester not available", e);
            }
            if (digest == null || digest.length != 16) {
                throw new IllegalStateException("MD5 digester not available");
            }
        }
    }
}
