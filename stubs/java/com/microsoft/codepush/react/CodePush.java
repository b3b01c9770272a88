/*
 * Stand-in for CodePush, the React Native package of the npm library react-native-code-push, which
 * no registry serves as Java: it would download JS bundle updates. No update is ever downloaded
 * here, so the bundle is always the one built into the app. It offers no native modules or views.
 */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {

    /**
     * All three arguments are ignored here; the library's CodePush keeps them for checking and
     * applying updates.
     */
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }

    /** The JS bundle to run: the app's built-in bundle asset. */
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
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
