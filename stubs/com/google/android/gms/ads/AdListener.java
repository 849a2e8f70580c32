// Stand-in for the Mobile Ads SDK's AdListener (not served here): each callback does nothing until
// overridden.
package com.google.android.gms.ads;

/**
 * Only three callbacks exist here; the SDK class also has onAdOpened and onAdClicked.
 */
public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
