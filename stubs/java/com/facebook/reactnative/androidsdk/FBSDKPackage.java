/*
 * Stand-in for FBSDKPackage, the React Native package of the npm library react-native-fbsdk
 * (Facebook sign-in and sharing), which no registry serves as Java. It offers no native modules or
 * views.
 */
package com.facebook.reactnative.androidsdk;

import com.facebook.CallbackManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class FBSDKPackage implements ReactPackage {

    /**
     * The callback manager is ignored, while the library's package passes it on to its login and
     * share modules.
     */
    public FBSDKPackage(CallbackManager callbackManager) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
