/*
 * Receives AdMob interstitial events for the application. A successful load notifies DataCenter at
 * once; one second later, AdMobLoadedRunnable hands the loaded ad on if ads are still enabled. A
 * closed ad sends an AD_CLOSE notification.
 */
package com.dorridex.flashlight.app;

import android.os.Handler;
import android.util.Log;

import com.dorridex.flashlight.DataCenter;
import com.google.android.gms.ads.AdListener;

class AdMobListener extends AdListener {

    final FlashLightApp app;

    AdMobListener(FlashLightApp app) {
        this.app = app;
    }

    @Override
    public void onAdFailedToLoad(int i) {

        super.onAdFailedToLoad(i);

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        DataCenter.notifyData(DataCenter.AD_LOADVIEW, 0L, 0);
        // The no-argument Handler uses the looper of the thread that delivers this callback.
        new Handler().postDelayed(new AdMobLoadedRunnable(this), 1000);
    }

    @Override
    public void onAdOpened() {
        Log.d("Ads", "onAdOpened");
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClosed() {

        DataCenter.notifyData(DataCenter.AD_CLOSE, 0L, 0);

    }
}
