// Stand-in for the Mobile Ads SDK's banner AdView (not served here): an empty View that keeps what
// it is handed. A load fails with code 1 without an ad unit id and succeeds with one.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    public String adUnitId;
    public AdSize adSize;
    public AdListener adListener;
    public AdRequest request;
    public boolean paused = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Calls the listener at once on the calling thread, whereas the SDK loads asynchronously over
     * the network.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
        if(adUnitId==null) {
            adListener.onAdFailedToLoad(1);
        } else {
            adListener.onAdLoaded();
        }
    }

    /** Destroys the banner: takes it out of its parent. */
    public void destroy() {
        if(getParent()!=null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
