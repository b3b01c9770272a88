/*
 * Delivers a failed device registration to one RegisterDeviceCallback listener by passing the
 * registrar's error field; ServiceTask runs one per matching listener on the main thread.
 */
package com.belvivio.android.service;

import com.belvivio.android.callback.RegisterDeviceCallback;

final class DeviceErrorRunnable implements Runnable {
    private DeviceRegistrar   owner;

    /**
     * The listener which receives the response of the request
     * (either the requested id or an error object in case of failure)
     */
    private RegisterDeviceCallback callback;

    DeviceErrorRunnable(final DeviceRegistrar owner,
        final RegisterDeviceCallback listener) {
        this.owner = owner;
        this.callback = listener;
    }

    /**
     * Reads the registrar's error when run, not when the task is created.
     */
    @Override
    public final void run() {
        callback.onRegisterDeviceError(owner.error);
    }
}
