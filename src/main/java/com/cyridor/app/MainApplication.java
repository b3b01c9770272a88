/*
 * React Native application entry point. It keeps one static Facebook CallbackManager, which is
 * shared with the FBSDK package. A ReactNativeHost loads the JavaScript bundle through CodePush
 * and registers the native packages the JS side can call. `onCreate` prepares native library
 * loading, multidex, the transport setup and the image loader before any screen uses them.
 */
package com.cyridor.app;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.airbnb.android.react.maps.MapsPackage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.CallbackManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.microsoft.appcenter.reactnative.analytics.AppCenterReactNativeAnalyticsPackage;
import com.microsoft.appcenter.reactnative.appcenter.AppCenterReactNativePackage;
import com.microsoft.appcenter.reactnative.crashes.AppCenterReactNativeCrashesPackage;
import com.microsoft.codepush.react.CodePush;
import com.oblador.vectoricons.VectorIconsPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.cyridor.devicetracker.transport.core.TransportSetup;
import com.cyridor.taxizeus.app.R;

import io.branch.rnbranch.RNBranchPackage;
import io.invertase.firebase.RNFirebasePackage;
import io.invertase.firebase.messaging.RNFirebaseMessagingPackage;
import io.invertase.firebase.notifications.RNFirebaseNotificationsPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {

    /**
     * Created once at class load and kept static, so activities reach the same instance via
     * `getCallbackManager` as the one handed to `FBSDKPackage`.
     */
    private static CallbackManager mCallbackManager = CallbackManager.Factory.create();

    protected static CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, no development server is used; the bundle comes from
            // `getJSBundleFile`.
            return false;
        }

        @Override
        protected String getJSBundleFile() {
            // CodePush decides which bundle file path the host loads.
            return CodePush.getJSBundleFile();
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Every package here exposes native modules or views to JavaScript. The two App Center
            // packages read their start-up mode from string resources, so those resources must
            // exist.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new FBSDKPackage(mCallbackManager),
                    new RNScreensPackage(),
                    new RNGestureHandlerPackage(),
                    new RNFirebasePackage(),
                    new RNFirebaseMessagingPackage(),
                    new RNFirebaseNotificationsPackage(),
                    new VectorIconsPackage(),
                    new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", MainApplication.this, false),
                    new RNBranchPackage(),
                    new com.arttitude360.reactnative.rngoogleplaces.RNGooglePlacesPackage(),
                    new com.heanoria.library.reactnative.locationenabler.RNAndroidLocationEnablerPackage(),
                    new com.henninghall.date_picker.DatePickerPackage(),
                    new com.localeutils.LocaleUtilsPackage(),
                    new com.cyridor.payment.PaymentPackage(),
                    new com.learnium.RNDeviceInfo.RNDeviceInfo(),
                    new SvgPackage(),
                    new com.psykar.cookiemanager.CookieManagerPackage(),
                    new AppCenterReactNativeCrashesPackage(MainApplication.this, MainApplication.this.getResources().getString(R.string.appcenterCrashes_whenToSendCrashes)),
                    new AppCenterReactNativeAnalyticsPackage(MainApplication.this, MainApplication.this.getResources().getString(R.string.appcenterAnalytics_whenToEnableAnalytics)),
                    new AppCenterReactNativePackage(MainApplication.this),
                    new MapsPackage(),
                    new com.cyridor.reactnativepassenger.liveview.react.LiveViewPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            // Name of the JavaScript entry module for the host.
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Prepares native library loading, which React Native needs before its code runs; the
        // second argument disables native exopackage.
        SoLoader.init(this, false);

        MultiDex.install(this);

        TransportSetup.Initializer.init();


        // The ImageLoader singleton must be initialised once before any image is loaded; here it
        // uses the default configuration for this context.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
}
