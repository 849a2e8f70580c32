/*
 * Ads are only set up from a consent callback: onCreate initializes ads, creates the AdManager and
 * asks it for consent, and the answer comes back through the AdConsentCallback methods. Those
 * methods hand their work to runOnUiThread, so showAds and the dialog touch views on the main
 * thread whatever thread calls them. The adManager field is set in onCreate and read by every
 * later lifecycle method, so none of them may run before it.
 */
package com.seldetra.serversultimate.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.seldetra.serversultimate.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The start screen: creates the AdManager, asks for ad consent where it is required, and shows a
 * banner at the bottom and an interstitial on back.
 */
public class StartActivity extends AppCompatActivity implements AdManager.AdConsentCallback {

    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        AdManager.initAds(this);
        adManager = new AdManager(this);
        adManager.requestConsent(this);
    }

    /**
     * Each ad is set up first and loaded second: the banner is placed into the banner_bottom
     * container, then loaded, and the interstitial is prepared before its request is loaded.
     */
    void showAds() {
        adManager.showBanner(this, (LinearLayout) findViewById(R.id.banner_bottom), "banner_bottom_start");
        adManager.loadBanner();
        adManager.prepareInterstitial(this, "interstitial_toolsclose", true, false, false);
        adManager.loadInterstitialRequest();
    }

    @Override
    public void onConsentChanged(boolean personalized) {
        runOnUiThread(new Runnable() {
            public void run() {
                showAds();
            }
        });
    }

    @Override
    public void onProvidersLoadedWithFlag(final ArrayList<HashMap<String, Object>> providers, final boolean allowed) {
        runOnUiThread(new Runnable() {
            public void run() {
                // With allowed false nothing runs, so on this start no question and no ads come
                // up.
                if(allowed) {
                    askConsent(providers);
                }
            }
        });
    }

    /**
     * Each provider adds its line1 value and a newline to the message. A map without that key adds
     * the text null, and an empty list leaves the names blank.
     */
    void askConsent(ArrayList<HashMap<String, Object>> providers) {
        StringBuilder names = new StringBuilder();
        for(HashMap<String, Object> provider : providers) {
            names.append(provider.get("line1")).append('\n');
        }
        // One listener serves both buttons, and only the positive one counts as personalized.
        // Dismissing the dialog without a button never calls it, so nothing is stored and no ads
        // load.
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The choice is set and marked persisted before showAds runs, so the ads are
                // requested only after an answer exists.
                adManager.setPersonalizedAds(which==DialogInterface.BUTTON_POSITIVE);
                adManager.setConsentPersisted(true);
                showAds();
            }
        };
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.consent_question, names))
                .setPositiveButton(R.string.consent_personalized, answer)
                .setNegativeButton(R.string.consent_non_personalized, answer)
                .show();
    }

    @Override
    public void onProvidersLoaded(ArrayList<HashMap<String, Object>> providers) {
        // The choice is already stored: nothing to ask.
    }

    @Override
    public void onConsentUpdateFailed(String msg) {
        // No ads without a consent update.
    }

    @Override
    public void onBackPressed() {
        // False means no interstitial was shown, so the activity closes at once; on true this
        // method leaves it open.
        if(!adManager.showInterstitial()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resumeBanner();
    }

    @Override
    protected void onPause() {
        adManager.pauseBanner();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adManager.releaseAll();
        super.onDestroy();
    }
}
