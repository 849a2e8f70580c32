// Stand-in for the Mobile Ads SDK's MobileAds (not served here): keeps the app id it is given.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static String appId;

    public static void initialize(Context context, String applicationId) {
        // Only records the id in this stub; the SDK also initializes its ad services.
        appId = applicationId;
    }
}
