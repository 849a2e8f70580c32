// Stand-in for the Mobile Ads SDK's AdRequest (not served here): holds the extras bundle of each
// network adapter.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    /**
     * A public map here; the SDK exposes the extras only through getNetworkExtrasBundle.
     */
    public final Map<Class<?>, Bundle> extras;

    AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public static class Builder {

        final Map<Class<?>, Bundle> extras = new HashMap<Class<?>, Bundle>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
            extras.put(adapter, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<Class<?>, Bundle>(extras));
        }
    }
}
