/*
 * Application entry point: it starts crash reporting and analytics, decides whether ads may
 * appear, and creates both interstitials with their listeners. Ads begin with a Facebook
 * interstitial load in onCreate. Its listener falls back to the AdMob interstitial on error, and
 * the AdMob listener reaches back through the static package-level accessors for the ad and the
 * shared request. isSupportFlashlight is a separate check for the system's camera-flash feature.
 */
package com.dorridex.flashlight.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.dorridex.flashlight.Analytics;
import com.dorridex.flashlight.R;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import io.fabric.sdk.android.Fabric;

public class FlashLightApp extends Application {

    public static boolean isAdEnable = true;

    InterstitialAd mFaceBookinterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private AdRequest adRequest;

    static com.google.android.gms.ads.InterstitialAd getInterstitialAd(FlashLightApp app) {
        return app.mInterstitialAd;
    }

    static AdRequest getAdRequest(FlashLightApp app) {
        return app.adRequest;
    }

    /**
     * The result depends only on the static isAdEnable flag, whatever arguments are passed.
     */
    static boolean canShowAd(FlashLightApp app, Context context) {
        return isAdEnable;
    }

    public static boolean isSupportFlashlight(Context context){
        // 判断是否支持闪光灯。
        PackageManager pm= context.getPackageManager();
        boolean flag = false;
        // Scans the system feature list and stops at the first entry named as the camera-flash
        // feature; if none matches, false is returned.
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) { // 判断设备是否支持闪光灯
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new NullAsyTask().execute();
        Fabric.with(this, new Crashlytics());
        Analytics.getInstance(getApplicationContext()).sendEvent("InApp", "Openapp");

        // On API level 22 only, ads are turned off for the listed brand and device names. The
        // build values are lowercased before comparison, so they match whatever their case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1){
            if (Build.BRAND.toLowerCase().equals("xiaomi") || Build.DEVICE.toLowerCase().equals("a0001") || Build.DEVICE.toLowerCase().equals("mako")){
                isAdEnable =false;
            }
        }

        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        mInterstitialAd.setAdListener(new AdMobListener(this));
        mFaceBookinterstitialAd = new InterstitialAd(this, getString(R.string.facebook_ad_id));
        mFaceBookinterstitialAd.setAdListener(new FacebookAdListener(this));
        // With ads disabled, both ad objects are still created, but nothing here starts a load.
        if (isAdEnable) {
            mFaceBookinterstitialAd.loadAd();
        }

    }


    class NullAsyTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

}
