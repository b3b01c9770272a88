/*
 * Reports a successful device registration to one RegisterDeviceCallback listener by passing the
 * registrar's deviceId field; ServiceTask runs one instance per matching listener on the main
 * thread.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.RegisterDeviceCallback;

final class DeviceSuccessRunnable implements Runnable {
    private DeviceRegistrar   owner;

    /**
     * The listener which receives the response of the request
     * (either the requested id or an error object in case of failure)
     */
    private RegisterDeviceCallback callback;

    DeviceSuccessRunnable(final DeviceRegistrar owner,
        final RegisterDeviceCallback listener) {
        this.owner = owner;
        this.callback = listener;
    }

    /**
     * Reads the registrar's deviceId when run, so it reflects the owner's state at that time.
     */
    @Override
    public final void run() {
        callback.onDeviceRegistered(owner.deviceId);
    }
}
