// Stand-in for the consent SDK's ConsentInformation (not served here): one per app. It keeps the
// status in the app's preferences and answers updates with it, fails them offline, and holds
// consent required where the device's country is in the EEA or unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConsentInformation {

    static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
            "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE", "IS", "LI", "NO");

    static ConsentInformation instance;

    final Context context;
    final SharedPreferences prefs;
    public ConsentStatus status;
    public String[] publisherIds;

    ConsentInformation(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
        status = ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if(instance==null || instance.context!=context.getApplicationContext()) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        status = consentStatus;
        prefs.edit().putString("status", consentStatus.name()).apply();
    }

    /**
     * Answers at once on the calling thread with the stored status and sends no request, unlike
     * the Consent SDK, which fetches consent info over the network.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        this.publisherIds = publisherIds;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info==null || !info.isConnected()) {
            listener.onFailedToUpdateConsentInfo("No network connection");
        } else {
            listener.onConsentInfoUpdated(status);
        }
    }

    /** Whether consent is required: the device's country is in the EEA or unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        // Taken from the locale's country in this stub; in the SDK this comes from the server's
        // answer to a consent info update.
        String country = context.getResources().getConfiguration().locale.getCountry();
        return country.isEmpty() || EEA.contains(country);
    }

    /** The ad providers: the network that AdMobAdapter stands for. */
    public List<AdProvider> getAdProviders() {
        return Collections.singletonList(new AdProvider(AdMobAdapter.class.getName(), "AdMob",
                "https://policies.google.com/privacy"));
    }
}
