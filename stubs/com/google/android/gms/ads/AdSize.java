// Stand-in for the Mobile Ads SDK's AdSize (not served here): the banner size AdManager asks for.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Carries no width or height here, unlike the SDK's 320x50 BANNER.
     */
    public static final AdSize BANNER = new AdSize();
}
