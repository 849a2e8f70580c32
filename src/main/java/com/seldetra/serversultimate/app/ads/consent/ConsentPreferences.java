/*
 * Keeps three consent values in the default shared preferences: the personalized choice, whether a
 * choice was stored, and an unknown counter. A missing key reads as false or 0, so a fresh install
 * counts as not stored and not personalized. Setters use apply, which changes the in-memory value
 * at once and writes to disk in the background.
 */
package com.seldetra.serversultimate.app.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's ad consent, kept in the app's preferences so that it outlives a restart.
 */
public class ConsentPreferences {

    SharedPreferences prefs;

    public ConsentPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isPersonalized() {
        return prefs.getBoolean("consent_personalized", false);
    }

    public void setPersonalized(boolean personalized) {
        prefs.edit().putBoolean("consent_personalized", personalized).apply();
    }

    public boolean isConsentStored() {
        return prefs.getBoolean("consent_stored", false);
    }

    public void setConsentStored(boolean stored) {
        prefs.edit().putBoolean("consent_stored", stored).apply();
    }

    public int getUnknownCount() {
        return prefs.getInt("consent_unknown_count", 0);
    }

    public void setUnknownCount(int count) {
        prefs.edit().putInt("consent_unknown_count", count).apply();
    }
}
