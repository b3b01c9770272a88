/*
 * Stand-in for AppCenterReactNativeCrashesPackage, the React Native package of the npm library
 * appcenter-crashes, which no registry serves as Java. It offers no native modules or views.
 */
package com.microsoft.appcenter.reactnative.crashes;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class AppCenterReactNativeCrashesPackage implements ReactPackage {

    /**
     * Both arguments are ignored here; the library's package builds its native module from them.
     */
    public AppCenterReactNativeCrashesPackage(Application application, String startupMode) {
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
