/*
 * Handles Facebook interstitial events for the application. On a load error it logs and reports
 * the error to Analytics, then, while ads are enabled, starts a load on the AdMob interstitial
 * instead, which makes AdMob the fallback. A successful load is broadcast through DataCenter, and
 * the ad is shown at once when ads are enabled. Dismissal sends the same AD_CLOSE notification
 * that AdMobListener sends.
 */
package com.dorridex.flashlight.app;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.dorridex.flashlight.Analytics;
import com.dorridex.flashlight.DataCenter;

class FacebookAdListener implements InterstitialAdListener {

    final FlashLightApp app;

    FacebookAdListener(FlashLightApp app) {
        this.app = app;
    }

    @Override
    public void onError(Ad ad, AdError adError) {

        Log.e("facebook", "onError" + adError.getErrorCode() + ":" + adError.getErrorMessage());
        Analytics.getInstance(app.getApplicationContext()).sendEvent("InApp", "FaceBook Ad Request Error! code:" + adError.getErrorCode() + ":" + adError.getErrorMessage());
        if (app.isAdEnable) {
            // The request is the single AdRequest built in FlashLightApp.onCreate; it is reused
            // for every load.
            app.getInterstitialAd(app).loadAd(app.getAdRequest(app));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("facebook", "onAdLoaded");
        DataCenter.notifyData(DataCenter.AD_FACEBOOK_LOADED, 0L, 0);
        if (app.canShowAd(app,app.getApplicationContext())) {
            app.mFaceBookinterstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.e("facebook", "onAdClicked");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("facebook", "onInterstitialDisplayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.e("facebook", "onInterstitialDismissed");
        DataCenter.notifyData(DataCenter.AD_CLOSE, 0L, 0);
    }
}
