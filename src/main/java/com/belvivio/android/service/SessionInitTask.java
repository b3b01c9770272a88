package com.belvivio.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvivio.android.callback.ApiCallbacks;
import com.belvivio.android.callback.SessionInitCallback;

/**
 * Sets up the session. It sets the environment on PMService first, as the device calls use its
 * address, then resolves a device id, stores it, and publishes the key and device id.
 */
final class SessionInitTask extends ServiceTask {

  private PMService.Environment environment;
  private String merchantPublicKey;
  private ApiCallbacks callbacks;
  private String deviceId;

  public SessionInitTask(final Context context ,final PMService.Environment environment, final String merchantPublicKey, final ApiCallbacks callbacks, String deviceId) {
    super(context);
    this.environment = environment;
    this.merchantPublicKey = merchantPublicKey;
    this.callbacks = callbacks;
    this.deviceId = deviceId;
  }

  @Override
  protected final void execute() throws PMError {
    // Callbacks are registered with CallbackManager before any check, so they are set even if
    // initialization fails below.
    CallbackManager.setApiCallbacks(callbacks);

    // The flag is cleared first, so a failure anywhere below leaves the service uninitialized.
    // SessionInitCallbackRunnable reports its result from this flag. The environment is set at
    // once: the device calls below use its address.
    PMService.initialized = false;
    PMService.environment = environment;
    checkNotEmpty(merchantPublicKey, "merchantPublicKey");

    // Getting device id: given value, stored value or a newly generated one.
    if (!TextUtils.isEmpty(deviceId)) {
      // A caller-supplied id is verified and any PMError propagates. Unlike a stored id, it is
      // never replaced by a newly requested one.
      DeviceRegistrar.verifyDevice(merchantPublicKey, deviceId);
    } else {
      // Reading the saved device ID
      SharedPreferences settings = context.getSharedPreferences("PAYMILLSDK", Context.MODE_PRIVATE);
      String tmpDeviceId = settings.getString("PAYMILLDEVICEID", null);

      // If we find one we try to see if it valid, ...
      if (!TextUtils.isEmpty(tmpDeviceId)) {
        try {
          DeviceRegistrar.verifyDevice(merchantPublicKey, tmpDeviceId);

          // ... then use it
          deviceId = tmpDeviceId;
        } catch (PMError e) {
          // If it is not valid we will just ignore it and generate a new one
          deviceId = null;
        }
      }

      // If we don't have a device id yet, we generate one
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = DeviceRegistrar.requestDeviceId(merchantPublicKey);
      }
    }

    // Every resolved id, even a freshly requested one, is verified again before storing. An empty
    // id fails with internal error #2.
    if (TextUtils.isEmpty(deviceId)) {
      throw new PMError(PMError.Type.INTERNAL, "Internal error #2");
    } else {
      DeviceRegistrar.verifyDevice(merchantPublicKey, deviceId);
    }

    // Storing the device ID
    DeviceRegistrar.storeDeviceId(context, deviceId);

    // All set
    PMService.merchantPublicKey = merchantPublicKey;
    PMService.deviceId = deviceId;
    // This is set last, so once initialized is true, the key, device id and environment have
    // already been assigned.
    PMService.initialized = true;

    // Callback attachment and registration happen only when ApiCallbacks were supplied.
    if (callbacks != null) {
      CallbackManager.attach(context);
      CallbackManager.register(context);
    }
  }

  @Override
  protected final boolean requiresNetwork() {
    return false;
  }

  @Override
  protected final Runnable createCallback(Object c) {
    final SessionInitCallback callback = (SessionInitCallback) c;
    return buildCallback(callback);
  }

  private Runnable buildCallback(final SessionInitCallback callback) {
    return new SessionInitCallbackRunnable(this ,callback);
  }
}
