// Stand-in for the Mobile Ads SDK's AdListener (not served here): a() closed, d() loaded; each does
// nothing until overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void d() {
    }
}
