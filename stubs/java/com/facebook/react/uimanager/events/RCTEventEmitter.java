/* Stand-in for React Native's RCTEventEmitter (com.facebook.react.uimanager.events): sends a view's events to JS. */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/**
 * Lacks React Native's receiveTouches method.
 */
public interface RCTEventEmitter extends JavaScriptModule {

    /** targetTag is the view's id. */
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
