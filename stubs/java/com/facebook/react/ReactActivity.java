/*
 * Stand-in for React Native's ReactActivity (com.facebook.react): the activity an app's UI runs in.
 * It brings up the application's instance manager with itself as the current activity; there is
 * no JS here to run the main component.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

    /** The name of the JS component that the activity shows. */
    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resumes the host in onCreate; React Native does so in onResume.
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager()
                .onHostResume(this);
    }
}
