/*
 * Stand-in for React Native's ReactContext (com.facebook.react.bridge): the Context of the native
 * modules and views, with the current activity and the JS modules that events go through.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.function.BiConsumer;

public class ReactContext extends ContextWrapper {

    /**
     * React Native's ReactContext holds the current activity through a weak reference, not a
     * strong one like this field.
     */
    private Activity currentActivity;
    /** The JS side: gets "Module.method" and the arguments of each call made to a JS module. */
    BiConsumer<String, Object[]> jsReceiver;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    /** Each call on the returned object is sent to the JS side; without one it is dropped. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(),
                new Class<?>[] {moduleInterface}, (proxy, method, args) -> {
                    BiConsumer<String, Object[]> receiver = jsReceiver;
                    // React Native's ReactContext instead throws IllegalStateException when a JS
                    // module is asked for before its JS instance exists.
                    if (receiver != null) {
                        receiver.accept(moduleInterface.getSimpleName() + "." + method.getName(), args);
                    }
                    return null;
                }));
    }
}
