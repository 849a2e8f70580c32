// Stand-in for the Mobile Ads SDK's InterstitialAd (not served here): loads by the same rule as
// AdView, and a shown ad closes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public String adUnitId;
    public AdListener adListener;
    public AdRequest request;
    public boolean loaded = false;
    public int shown = 0;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        if(adUnitId==null) {
            adListener.onAdFailedToLoad(1);
        } else {
            loaded = true;
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which closes at once. */
    public void show() {
        if(loaded) {
            loaded = false;
            shown++;
            // onAdClosed runs inside show here; with the SDK it comes only after the user
            // dismisses the full-screen ad.
            adListener.onAdClosed();
        }
    }
}
