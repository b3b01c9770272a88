/*
 * Service task that obtains a device key for the merchant public key. It asks the mobile API for a
 * key with a POST, confirms that key with a GET, then publishes it on `PMService.deviceId` and
 * saves it in shared preferences. After the task runs, `createCallback` picks which runnable
 * reports the outcome to a `RegisterDeviceCallback`, based on `error` and `deviceId`. The task
 * declares that it needs the network.
 */
package com.belvivio.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvivio.android.api.Device;
import com.belvivio.android.callback.RegisterDeviceCallback;
import com.belvivio.android.http.ApiClient;

import lombok.SneakyThrows;

final class DeviceRegistrar extends ServiceTask {
    /**
     * Set by `execute`; `createCallback` reads it to decide between success and internal error.
     */
    String          deviceId;

    @Override
    protected final Runnable createCallback(Object callback) {
        // If `error` is set, an error runnable is chosen. With no error but an empty id, an
        // internal-error runnable is chosen; otherwise a success runnable.
        final RegisterDeviceCallback listener = (RegisterDeviceCallback) callback;
        Runnable runnable;
        if (error == null) {
            if (TextUtils.isEmpty(deviceId))
                runnable = new DeviceInternalErrorRunnable(this, listener);
            else
                runnable = new DeviceSuccessRunnable(this, listener);
        } else
            runnable = new DeviceErrorRunnable(this, listener);
        return runnable;
    }

    @Override
    protected final boolean requiresNetwork() {
        return true;
    }

    public DeviceRegistrar(final Context context) {
        super(context);
    }

    @Override
    protected final void execute() throws PMError {
        // Both requests must succeed before any state changes. A PMError from either one leaves
        // `PMService.deviceId` and the stored preference untouched.
        deviceId = requestDeviceId(PMService.merchantPublicKey);
        verifyDevice(PMService.merchantPublicKey, deviceId);
        PMService.deviceId = deviceId;
        storeDeviceId(context, deviceId);
    }

    private Runnable buildCallback(final RegisterDeviceCallback listener) {
        Runnable runnable = null;

        if (error == null) {
            if (TextUtils.isEmpty(deviceId))
                runnable = new DeviceInternalErrorRunnable(this, listener);
            else
                runnable = new DeviceSuccessRunnable(this, listener);
        } else
            runnable = new DeviceErrorRunnable(this, listener);

        return runnable;
    }

    static String getStoredDeviceId(final Context context) {
        // Returns null when no id has been stored yet.
        return context.getSharedPreferences("PAYMILLSDK", Context.MODE_PRIVATE).getString("PAYMILLDEVICEID", null);
    }

    static void storeDeviceId(final Context context, final String deviceId) {
        final SharedPreferences.Editor edit =
            context.getSharedPreferences("PAYMILLSDK", Context.MODE_PRIVATE).edit();
        edit.putString("PAYMILLDEVICEID", deviceId);
        // `commit` writes synchronously, so the id is on disk before `execute` returns.
        edit.commit();
    }

    // errors are passed on to the caller without being declared
    @SneakyThrows
    static String requestDeviceId(final String merchantId) {
        // POST to <base>/merchants/<merchantId>/device, where the base comes from
        // `PMService.address` for the current environment.
        final Device device =
            new ApiClient().request(
                PMService.address(PMService.environment, "https://mobile.belvivio.com") + "/merchants/" + merchantId + "/device",
                null, null, null, ApiClient.Method.POST, Device.class, false, false);

        final String deviceKey = device.getDeviceKey();
        // A null or empty key becomes an API PMError; its message is the key, or "" when the key
        // is null.
        if (TextUtils.isEmpty(device.getDeviceKey()))
            throw new PMError(PMError.Type.API, deviceKey == null ? "" : deviceKey);
        return device.getDeviceKey();
    }

    static void verifyDevice(final String merchantId, final String deviceId)
        throws PMError {

        // GET to <base>/merchants/<merchantId>/device/<deviceId>; an empty key in the reply counts
        // as a failed verification.
        final Device device =
            new ApiClient().request(
                PMService.address(PMService.environment, "https://mobile.belvivio.com") + "/merchants/" + merchantId
                    + "/device/" + deviceId, null, null, null, ApiClient.Method.GET,
                Device.class, false, false);
        if (TextUtils.isEmpty(device.getDeviceKey()))
            throw new PMError(PMError.Type.API, device.getDeviceKey());
    }
}
