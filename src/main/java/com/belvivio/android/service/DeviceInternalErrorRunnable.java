/*
 * Delivers a fixed INTERNAL error for device registration to one RegisterDeviceCallback listener,
 * independent of what the registrar recorded; ServiceTask runs one per matching listener on the
 * main thread.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.RegisterDeviceCallback;

final class DeviceInternalErrorRunnable implements Runnable {
    private DeviceRegistrar   owner;

    /**
     * The listener which receives the response of the request
     * (either the requested id or an error object in case of failure)
     */
    private RegisterDeviceCallback callback;

    DeviceInternalErrorRunnable(final DeviceRegistrar owner,
        final RegisterDeviceCallback listener) {
        this.callback = listener;
    }

    /**
     * Always reports a new INTERNAL error and does not consult the registrar's fields.
     */
    @Override
    public final void run() {
        callback.onRegisterDeviceError(new PMError(PMError.Type.INTERNAL, "Internal error #6"));
    }
}
