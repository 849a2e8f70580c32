/*
 * Robolectric tests that start StartActivity against the ad and consent classes under stubs and
 * check what the user ends up with: the consent dialog, where the answer is stored, the npa extra
 * on ad requests, and the banner and interstitial that AdManager holds. The country comes from
 * each test's locale qualifier. With de-rDE or fr-rFR the stub puts the device in the EEA and
 * consent is asked; under the default en-US locale it is not. Tests that wait on consent use
 * start(), because the answer reaches the activity through the main looper.
 */
package com.seldetra.serversultimate.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seldetra.serversultimate.R;
import com.seldetra.serversultimate.app.ads.consent.ConsentPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Starts the app and runs what the consent threads hand back to the main thread. */
    static StartActivity start() throws InterruptedException {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for(int i = 0; i < 100 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        looper.idle();
        return activity;
    }

    static String npa(AdRequest request) {
        // Reads the npa value from the AdMob extras bundle. A request that carries no AdMob extras
        // gives null.
        return request.extras.containsKey(AdMobAdapter.class) ? request.extras.get(AdMobAdapter.class).getString("npa") : null;
    }

    /**
     * Checks that the first start shows the question and that the click closes it. It then starts
     * again: a shown-dialog count of still 1 proves the stored answer keeps the question away.
     */
    static StartActivity answerAndRestart(int button) throws InterruptedException {
        start();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.getButton(button).performClick();
        // Runs what the click posted to the main looper before the dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(question.isShowing());
        StartActivity next = start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        return next;
    }

    /**
     * With en-US outside the EEA list, ads load without asking and the requests carry no npa extra
     * at all.
     */
    @Test
    public void startWithoutRequiredConsentShowsAdsWithoutNpa() throws InterruptedException {
        StartActivity activity = start();
        AdView banner = activity.adManager.bannerView;
        assertEquals(activity.findViewById(R.id.banner_bottom), banner.getParent());
        assertEquals(AdManager.getAdUnitId("banner_bottom_start"), banner.adUnitId);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(npa(banner.request));
        assertTrue(activity.adManager.interstitialAd.isLoaded());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void personalizedAnswerIsStoredAndSentAsNpa0() throws InterruptedException {
        StartActivity next = answerAndRestart(AlertDialog.BUTTON_POSITIVE);
        ConsentPreferences prefs = new ConsentPreferences(next);
        assertTrue(prefs.isConsentStored());
        assertTrue(prefs.isPersonalized());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(next).status);
        // A personalized answer is sent as npa "0" on both the banner and the interstitial
        // request.
        assertEquals("0", npa(next.adManager.bannerView.request));
        assertEquals("0", npa(next.adManager.interstitialAd.request));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void nonPersonalizedAnswerIsSentAsNpa1() throws InterruptedException {
        StartActivity next = answerAndRestart(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(next).status);
        // The negative button gives npa "1" on both requests.
        assertEquals("1", npa(next.adManager.bannerView.request));
        assertEquals("1", npa(next.adManager.interstitialAd.request));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void fourthUnansweredStartAsksNothingAndShowsNoAds() throws InterruptedException {
        // Each of the first three starts adds one dialog and shows no banner. On start i the total
        // is i.
        for(int i = 1; i <= 3; i++) {
            assertNull(start().adManager.bannerView);
            assertEquals(i, ShadowDialog.getShownDialogs().size());
        }
        // The fourth start leaves the total at 3 and creates neither ad.
        StartActivity fourth = start();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertNull(fourth.adManager.bannerView);
        assertNull(fourth.adManager.interstitialAd);
    }

    @Test
    public void offlineStartShowsNoAdsAndNoQuestion() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The network is removed before start, so the stub's consent update fails and
        // onConsentUpdateFailed leaves the banner container empty.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity activity = start();
        assertFalse(activity.adManager.isConsentUpdated());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.banner_bottom)).getChildCount());
        assertNull(activity.adManager.interstitialAd);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void backShowsInterstitialAtMostOnceAMinute() throws InterruptedException {
        StartActivity activity = start();
        InterstitialAd ad = activity.adManager.interstitialAd;
        // The first back shows the loaded ad once and still finishes the activity. Afterwards
        // AdManager has cleared its interstitial.
        activity.onBackPressed();
        assertEquals(1, ad.shown);
        assertTrue(activity.isFinishing());
        assertNull(activity.adManager.interstitialAd);

        // A fresh interstitial is loaded with no time passing, so the next back must not show it:
        // shown stays 0 and the ad stays loaded.
        activity.adManager.prepareInterstitial(activity, "interstitial_toolsclose", true, false, false);
        activity.adManager.loadInterstitialRequest();
        InterstitialAd second = activity.adManager.interstitialAd;
        activity.onBackPressed();
        assertEquals(0, second.shown);
        assertTrue(second.isLoaded());
    }

    @Test
    public void bannerFollowsTheActivityAndHidesOnFailedLoad() throws InterruptedException {
        // Reads the banner straight after setup, without start's wait.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        AdManager adManager = controller.get().adManager;
        AdView banner = adManager.bannerView;
        controller.pause();
        assertTrue(banner.paused);
        controller.resume();
        assertFalse(banner.paused);
        // Destroy takes the banner out of its container and clears AdManager's reference to it.
        controller.pause().stop().destroy();
        assertNull(banner.getParent());
        assertNull(adManager.bannerView);

        StartActivity activity = start();
        activity.adManager.discardBanner();
        // An unknown placement gives a null ad unit, so the stub's load fails and AdManager hides
        // the banner with GONE.
        activity.adManager.showBanner(activity, (LinearLayout) activity.findViewById(R.id.banner_bottom), "banner_unknown");
        activity.adManager.loadBanner();
        assertEquals(View.GONE, activity.adManager.bannerView.getVisibility());
    }
}
