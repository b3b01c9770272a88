/*
 * Starts MainActivity through its full Robolectric lifecycle and checks what that launch leaves
 * behind. The image loader must be initialised. The application's React host must be bound to this
 * activity, with exactly the expected native module and view manager. The status bar must be
 * transparent, with content laid out beneath it.
 */
package com.cyridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void mainActivityStartsTheReactHostWithEveryPackageAndItsStatusBarStyle() {
        // setup() runs create, start and resume, so everything the activity and its application do
        // on launch has finished before the checks run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainApplication application = (MainApplication) activity.getApplication();

        assertTrue(ImageLoader.getInstance().isInited());
        ReactInstanceManager manager = application.getReactNativeHost().getReactInstanceManager();
        assertSame(activity, manager.getCurrentReactContext().getCurrentActivity());
        // Module names are collected first, then view manager names. The expected list therefore
        // fixes both what is registered and this order: one native module, then one view manager.
        List<String> names = new ArrayList<>();
        for (NativeModule module : manager.getNativeModules()) {
            names.add(module.getName());
        }
        for (ViewManager viewManager : manager.getViewManagers()) {
            names.add(viewManager.getName());
        }
        assertEquals(Arrays.asList("TcPayment", "LiveView"), names);

        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Masking with only these two bits means other UI flags may be set too without failing the
        // check.
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        assertEquals(layout, activity.getWindow().getDecorView().getSystemUiVisibility() & layout);
    }
}
