/* Stand-in for React Native's ViewManager (com.facebook.react.uimanager): makes the native views of one JS view name. */
package com.facebook.react.uimanager;

import android.view.View;

/** Props are set through the subclass's @ReactProp setters, each taking the view and the value. */
public abstract class ViewManager<T extends View> {

    /** JS names the view by this. */
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        // Unlike React Native's createView, this adds no event emitters to the new view.
        return createViewInstance(reactContext);
    }

    /** Called when JS drops the view, after it has left its parent. */
    public void onDropViewInstance(T view) {
    }
}
