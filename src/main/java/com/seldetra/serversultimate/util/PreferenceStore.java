/*
 * Holds the default shared preferences in a field from construction until release sets that field
 * to null.
 */
package com.seldetra.serversultimate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the app's preferences until release is called.
 */
public class PreferenceStore {

    SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void release() {
        prefs = null;
    }
}
