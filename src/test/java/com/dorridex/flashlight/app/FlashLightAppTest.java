/*
 * Checks FlashLightApp and its ad flow under Robolectric: what the app logs at start, when its
 * device check turns ads off, the banner and interstitial requests an activity makes, the fallback
 * from a failed Facebook interstitial to an AdMob one, and how DataCenter delivers notifications.
 * Results are read from log tags through the shared logs helper. isAdEnable is a static flag that
 * persists across tests, so setUp and tearDown both put it back to true, and each launched
 * activity is unregistered from DataCenter afterwards.
 */
package com.dorridex.flashlight.app;

import static com.dorridex.flashlight.FlashlightActivityTest.idle;
import static com.dorridex.flashlight.FlashlightActivityTest.launch;
import static com.dorridex.flashlight.FlashlightActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.dorridex.flashlight.DataCenter;
import com.dorridex.flashlight.DataObservable;
import com.dorridex.flashlight.FlashlightActivity;
import com.dorridex.flashlight.R;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashLightAppTest {

    /**
     * Every activity a test launches is kept here, so tearDown can unregister each one and not
     * only the last.
     */
    private final List<FlashlightActivity> activities = new ArrayList<>();
    private FlashLightApp app;

    @Before
    public void setUp() {
        FlashLightApp.isAdEnable = true;
        // This is the application object Robolectric built from the manifest; its onCreate has
        // already run before each test.
        app = (FlashLightApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (FlashlightActivity activity : activities) {
            DataCenter.unregisterObserver(activity);
        }
        FlashLightApp.isAdEnable = true;
    }

    private FlashlightActivity start() {
        FlashlightActivity activity = launch(PackageManager.FEATURE_CAMERA_FLASH).get();
        activities.add(activity);
        return activity;
    }

    private static int count(List<String> messages, String message) {
        return Collections.frequency(messages, message);
    }

    @Test
    public void startSetsUpCrashReportingAnalyticsAndAppInterstitial() {
        // Start-up has already logged crash reporting, the open-app event and one interstitial
        // load; the show follows only once idle(0) delivers the load answer posted on the main
        // looper.
        assertTrue(logs("Fabric").contains("with Crashlytics"));
        assertTrue(logs("Analytics").contains("event category=InApp action=Openapp"));
        assertEquals(Arrays.asList("loadAd placeholder-placement"), logs("FacebookInterstitial"));
        idle(0);
        assertEquals(Arrays.asList("loadAd placeholder-placement", "show placeholder-placement"), logs("FacebookInterstitial"));
    }

    @Test
    public void adsAreOffOnApi22OnlyForXiaomiA0001AndMako() {
        String[][] devices = {{"xiaomi", "x"}, {"Xiaomi", "x"}, {"other", "a0001"}, {"other", "mako"}, {"other", "other"}};
        boolean[] enabled = {false, false, false, false, true};
        int sdk = Build.VERSION.SDK_INT;
        try {
            // On API 22, ads go off for brand xiaomi in either letter case and for devices a0001
            // and mako, while any other pair keeps them; onCreate is rerun for each pair so that
            // the check is made again.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
            for (int i = 0; i < devices.length; i++) {
                FlashLightApp.isAdEnable = true;
                ShadowBuild.setBrand(devices[i][0]);
                ShadowBuild.setDevice(devices[i][1]);
                app.onCreate();
                assertEquals(devices[i][0] + "/" + devices[i][1], enabled[i], FlashLightApp.isAdEnable);
            }
            // Back on the real SDK level, a xiaomi brand keeps ads on, so the check also depends
            // on the API level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            ShadowBuild.setBrand("xiaomi");
            app.onCreate();
            assertTrue(FlashLightApp.isAdEnable);
        } finally {
            // Restored in finally so that a failed assertion doesn't leave later tests on API 22.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void bannerIsRequestedOnlyWithAdsOn() {
        start();
        assertEquals(1, count(logs("AdMobBanner"), "loadAd"));
        FlashLightApp.isAdEnable = false;
        // With ads switched off, a second launch makes no new banner request, and across both
        // launches the AdMob interstitial is loaded once.
        start();
        assertEquals(1, count(logs("AdMobBanner"), "loadAd"));
        assertEquals(1, count(logs("AdMobInterstitial"), "loadAd placeholder-interstitial-unit"));
    }

    @Test
    public void activityShowsFacebookAdThenFallsBackToAdMob() {
        FlashlightActivity activity = start();
        View loading = activity.findViewById(R.id.ad_loading);
        assertTrue(logs("Analytics").contains("event category=InApp action=facebookRequest label=facebook ad is start request!"));
        assertTrue(logs("Analytics").contains("event category=InApp action=facebookRequest label=facebook ad is show!"));
        assertTrue(logs("Analytics").stream().anyMatch(m -> m.startsWith("timing category=InApp value=")
                && m.endsWith(" variable=facebookRequest label=load facebookad time")));

        // An error on the activity's own Facebook listener logs the code and message and shows the
        // loading view; the AdMob interstitial is shown only after a one-second wait, which then
        // hides the loading view.
        activity.MyFaceBookAdListener.onError(null, new AdError(1001, "No fill"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(logs("Analytics").contains("event category=InApp action=facebookRequest label=FaceBook Ad Request Error! code:1001:No fill"));
        assertEquals(0, count(logs("AdMobInterstitial"), "show placeholder-interstitial-unit"));
        idle(1000);
        assertEquals(1, count(logs("AdMobInterstitial"), "show placeholder-interstitial-unit"));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void appAdMobFallbackReachesActivityThroughDataCenter() {
        FlashlightActivity activity = start();
        View loading = activity.findViewById(R.id.ad_loading);
        // The app's Facebook interstitial listener is private, so it is fetched by reflection in
        // order to feed it an error.
        InterstitialAdListener listener = ReflectionHelpers.getField(app.mFaceBookinterstitialAd, "listener");

        listener.onError(app.mFaceBookinterstitialAd, new AdError(1001, "No fill"));
        // The error loads the AdMob interstitial at once, a second load after the activity's; the
        // activity shows loading only after idle(0) delivers the DataCenter notification.
        assertEquals(2, count(logs("AdMobInterstitial"), "loadAd placeholder-interstitial-unit"));
        idle(0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(1000);
        assertEquals(1, count(logs("AdMobInterstitial"), "show placeholder-interstitial-unit"));
        assertEquals(View.GONE, loading.getVisibility());

        // Ads switched off during the one-second wait: nothing is shown.
        listener.onError(app.mFaceBookinterstitialAd, new AdError(1001, "No fill"));
        idle(0);
        // Turning ads off inside the one-second wait stops the show, and the loading view stays
        // up.
        FlashLightApp.isAdEnable = false;
        idle(1000);
        assertEquals(1, count(logs("AdMobInterstitial"), "show placeholder-interstitial-unit"));
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void dataCenterIgnoresNullAndRepeatsAndCallsInOrder() {
        List<String> calls = new ArrayList<>();
        DataObservable first = (type, subType, data) -> calls.add("first " + type + " " + subType + " " + data);
        DataObservable second = (type, subType, data) -> calls.add("second " + type);
        try {
            // A null registration is ignored, registering first twice still yields one call, and
            // observers are called in registration order.
            DataCenter.registerObserver(null);
            DataCenter.registerObserver(first);
            DataCenter.registerObserver(second);
            DataCenter.registerObserver(first);
            DataCenter.notifyData(DataCenter.AD_CLOSE, 7L, "x");
            assertEquals(Arrays.asList("first 2 7 x", "second 2"), calls);

            DataCenter.unregisterObserver(null);
            // Removing null is ignored; after first is removed, only second hears the next
            // notification.
            DataCenter.unregisterObserver(first);
            DataCenter.notifyData(DataCenter.AD_LOADVIEW, 0L, null);
            assertEquals("second 3", calls.get(2));
            assertEquals(3, calls.size());
        } finally {
            // DataCenter's registry is static, so both observers are removed even if an assertion
            // fails.
            DataCenter.unregisterObserver(first);
            DataCenter.unregisterObserver(second);
        }
    }
}
