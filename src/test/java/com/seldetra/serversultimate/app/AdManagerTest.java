/*
 * Robolectric tests of AdManager's static ad unit lookup, its network check and its consent
 * setters, run against the consent and ads classes under stubs. Each test builds its own AdManager
 * on the application context and reads results back through ConsentPreferences and the
 * ConsentInformation singleton. Together they check that the consent setters update both stores.
 */
package com.seldetra.serversultimate.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.seldetra.serversultimate.app.ads.consent.ConsentPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyPlacementHasItsOwnAdUnitAndOthersNone() {
        // The set catches duplicates. Seven names that each give an id with the fixed prefix leave
        // seven entries only if every id is distinct.
        Set<String> ids = new HashSet<String>();
        for(String type : new String[] {"banner_bottom_start", "interstitial_addserver1", "interstitial_simpleserverstart",
                "interstitial_toolsclose", "interstitial_simpleserverstop", "interstitial_serverstop", "interstitial_rcserverstop"}) {
            String id = AdManager.getAdUnitId(type);
            assertTrue(id, id.startsWith("ca-app-pub-0000000000000000/"));
            ids.add(id);
        }
        assertEquals(7, ids.size());
        // A name outside the table, and even null, gives null rather than throwing.
        assertNull(AdManager.getAdUnitId("banner_top"));
        assertNull(AdManager.getAdUnitId(null));
    }

    @Test
    public void adsNeedANetwork() {
        AdManager adManager = new AdManager(context);
        // Robolectric starts with an active connected network, so ads count as supported until the
        // shadow removes that network.
        assertTrue(adManager.isAdsSupported());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(adManager.isAdsSupported());
        // canShowBanner also turns false offline, so it depends on the same network check.
        assertFalse(adManager.canShowBanner());
    }

    @Test
    public void consentChoiceIsStoredInPreferencesAndSdk() {
        AdManager adManager = new AdManager(context);
        ConsentPreferences prefs = new ConsentPreferences(context);
        // A fresh test's preferences hold no stored consent.
        assertFalse(adManager.isConsentStored());

        // setPersonalizedAds writes both stores, ConsentPreferences and the SDK status, while
        // setConsentPersisted sets the stored flag.
        adManager.setPersonalizedAds(true);
        adManager.setConsentPersisted(true);
        assertTrue(prefs.isPersonalized());
        assertTrue(prefs.isConsentStored());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(context).status);

        // Turning personalization off updates both stores again, and the SDK status becomes
        // NON_PERSONALIZED.
        adManager.setPersonalizedAds(false);
        assertFalse(adManager.isPersonalizedConsent());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(context).status);
    }

    /**
     * Under de-rDE the stub counts the location as inside the EEA, yet isConsentRequired stays
     * false because no consent info update has run on this AdManager.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void consentIsNotRequiredBeforeAnUpdate() {
        assertFalse(new AdManager(context).isConsentRequired());
    }
}
