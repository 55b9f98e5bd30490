/*
 * Runs after the one-second delay set in AdMobListener.onAdLoaded. If ads are enabled at that
 * moment, it publishes the app's AdMob interstitial through DataCenter as AD_LOADED.
 */
package com.dorridex.flashlight.app;

import com.dorridex.flashlight.DataCenter;

class AdMobLoadedRunnable implements Runnable {

    final AdMobListener listener;

    AdMobLoadedRunnable(AdMobListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.app.canShowAd(listener.app, listener.app.getApplicationContext())) {
            DataCenter.notifyData(DataCenter.AD_LOADED, 0L, listener.app.getInterstitialAd(listener.app));
        }
    }
}
