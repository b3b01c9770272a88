/* Stand-in for React Native's DeviceEventManagerModule (com.facebook.react.modules.core): its emitter of app-wide events to JS. */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }
}
