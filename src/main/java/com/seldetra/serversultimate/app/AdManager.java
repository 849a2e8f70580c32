/*
 * Wraps the Google Mobile Ads and consent SDKs for one context. It holds at most one banner view
 * and one interstitial, builds every ad request from the consent stored in ConsentPreferences, and
 * gates display on isAdsSupported. The usual order is requestConsent, whose listener stores the
 * personalized choice and reports ad providers to the caller; then showBanner or
 * prepareInterstitial to create the ad object; then loadBanner or loadInterstitialRequest to fetch
 * it; then showInterstitial. The bannerView and interstitialAd fields are shared by these methods
 * and by the SDK listener callbacks, which null them so they can be created again. Nearly every
 * SDK call swallows Exceptions and Errors, so failures show only as false results or as nothing
 * happening.
 */
package com.seldetra.serversultimate.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.seldetra.serversultimate.app.ads.consent.ConsentPreferences;
import com.seldetra.serversultimate.util.NetworkCheck;
import com.seldetra.serversultimate.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdManager {

    /**
     * Receives the results of requestConsent. onConsentChanged is called directly from the consent
     * listener, while both provider callbacks are called from a separately started Thread, so an
     * implementation that touches views has to move that work to the UI thread itself.
     */
    public static interface AdConsentCallback {
        /**
         * Used only when the consent status is UNKNOWN; allowed is false once the stored unknown
         * count was already above 2 when this update arrived.
         */
        public void onProvidersLoadedWithFlag(ArrayList<HashMap<String, Object>> providers, boolean allowed);
        /**
         * Each map in providers has the keys "id", "line1" (the provider name) and "url" (its
         * privacy policy URL); the list is empty if the providers could not be read.
         */
        public void onProvidersLoaded(ArrayList<HashMap<String, Object>> providers);
        public void onConsentChanged(boolean personalized);
        public void onConsentUpdateFailed(String msg);
    }

    /**
     * Publisher ids passed to requestConsentInfoUpdate.
     */
    static final String[] publisherIds = {"pub-0000000000000000"};
    Context context;

    InterstitialAd interstitialAd = null;
    AdView bannerView;

    ConsentPreferences consentPrefs;

    /**
     * True only after a successful consent info update; isConsentRequired returns false until
     * then, and a failed update sets it back to false.
     */
    boolean consentUpdated = false;
    /**
     * Reset to true at the start of every successful update and cleared only in the UNKNOWN
     * branch, so its value reflects the latest update.
     */
    boolean adsAllowed = true;
    /**
     * Epoch milliseconds of the last showInterstitial call that passed the rate check; starting at
     * 0 lets the first call through.
     */
    long lastInterstitialTime = 0;

    PreferenceStore store;

    public AdManager(Context context) {
        this.context = context;
        consentPrefs = new ConsentPreferences(context);
        store = new PreferenceStore(context);

        if(!AppBuild.isAdsEnabled(context)) {
        }
    }

    /**
     * Static, so it can run before any AdManager exists. The blocked check comes first, so a
     * blocked build never initializes the SDK, and any Exception or Error thrown by initialization
     * is ignored.
     */
    public static void initAds(Context context) {
        if(AppBuild.isAdsBlocked(context)) {
            return;
        }
        if(AppBuild.isAdsEnabled(context)) {
            try {
                MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
            } catch (Exception | Error e) { }

        }
    }

    /**
     * Writes the choice to the local preferences, which the load methods read through
     * isPersonalizedConsent, and to the SDK's ConsentInformation so both agree.
     */
    public void setPersonalizedAds(boolean consent) {
        consentPrefs.setPersonalized(consent);
        if(consent) {
            ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        } else {
            ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }
    }

    public void pauseBanner() {
        try {
            if(bannerView!=null) {
                bannerView.pause();
            }
        } catch (Exception | Error e) { }
    }

    public void resumeBanner() {
        try {
            if(bannerView!=null) {
                bannerView.resume();
            }
        } catch (Exception | Error e) { }
    }

    /**
     * Same answer as isAdsSupported; showBanner uses it to decide whether to create a view at all.
     */
    public boolean canShowBanner() {
        return isAdsSupported();
    }

    public void destroyBanner() {
        try {
            if(bannerView!=null) {
                bannerView.destroy();
                bannerView = null;
            }
        } catch (Exception | Error e) { }
    }

    /**
     * After this runs, context is null and store is released, so the manager should not be used
     * again; isAdsSupported or requestConsent would then pass a null context.
     */
    public void releaseAll() {
        discardBanner();
        destroyBanner();

        try {
            context = null;
        } catch (Exception e) { }
        try {
            bannerView = null;
        } catch (Exception e) { }
        try {
            interstitialAd = null;
        } catch (Exception e) { }
        try {
            store.release();
        } catch (Exception | Error e) { }
    }

    /**
     * Tries the static build flags first, then rejects SDK levels below Gingerbread, then requires
     * a network connection. For example, an offline device gets false, so neither a banner nor an
     * interstitial is created.
     */
    public boolean isAdsSupported() {
        if(AppBuild.isAdsBlocked(context)) {
            return false;
        } else if(!AppBuild.isAdsEnabled(context)) {
            return false;
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        } else if(!NetworkCheck.isConnected(context)) {
            return false;
        }
        return true;
    }

    public boolean isConsentStored() {
        return consentPrefs.isConsentStored();
    }

    public boolean isPersonalizedConsent() {
        return consentPrefs.isPersonalized();
    }

    /**
     * Returns true even when no interstitial has been prepared, in which case nothing is loaded;
     * it returns false only if building or loading the request threw.
     */
    public boolean loadInterstitialRequest() {
        try {
            if(interstitialAd!=null) {
                // Without stored consent the request carries no extras; with stored consent the
                // AdMob adapter bundle sets npa to 0 for personalized ads or 1 for
                // non-personalized ads.
                if (!isConsentStored()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                } else {
                    Bundle extras = new Bundle();
                    if (isPersonalizedConsent()) {
                        extras.putString("npa", "0");
                    } else {
                        extras.putString("npa", "1");
                    }
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    AdRequest adRequest = builder.build();
                    interstitialAd.loadAd(adRequest);
                }
            }
            return true;
        } catch (Exception | Error e) {}

        return false;
    }

    public boolean canShowInterstitial() {
        return isAdsSupported();
    }

    /**
     * Returns true only if an ad was actually shown.
     */
    public boolean showInterstitial() {
        try {
            // at most one interstitial per minute
            if(new Date().getTime()-lastInterstitialTime <= 1000*60) {
                return false;
            }
            // The timestamp is set before isLoaded is checked, so a call that finds no loaded ad
            // still blocks further calls for 60 seconds. With calls at 0, 30000 and 60001 ms after
            // a show, the second returns false (30000 <= 60000) and the third passes.
            lastInterstitialTime = new Date().getTime();

            if(interstitialAd!=null) {
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    return true;
                }
            }
        } catch (Exception | Error e) { }

        return false;
    }

    public boolean isConsentUpdated() {
        return consentUpdated;
    }

    /**
     * True only after a successful update and only when the SDK reports the request location as in
     * the EEA or unknown; outside that case no consent choice is stored.
     */
    public boolean isConsentRequired() {
        if(isConsentUpdated()) {
            return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
        }
        return false;
    }

    /**
     * Maps a placement name to an ad unit id. An unknown name returns null, and so does a null
     * name, because the NullPointerException from equals is caught; callers pass the result
     * straight to setAdUnitId.
     */
    public static String getAdUnitId(String type) {
        try {
            if (type.equals("banner_bottom_start")) {
                return "ca-app-pub-0000000000000000/0000000001";
            } else if (type.equals("interstitial_addserver1")) {
                return "ca-app-pub-0000000000000000/0000000002";
            } else if (type.equals("interstitial_simpleserverstart")) {
                return "ca-app-pub-0000000000000000/0000000003";
            } else if (type.equals("interstitial_toolsclose")) {
                return "ca-app-pub-0000000000000000/0000000004";
            } else if (type.equals("interstitial_simpleserverstop")) {
                return "ca-app-pub-0000000000000000/0000000005";
            } else if (type.equals("interstitial_serverstop")) {
                return "ca-app-pub-0000000000000000/0000000006";
            } else if (type.equals("interstitial_rcserverstop")) {
                return "ca-app-pub-0000000000000000/0000000007";
            }
        } catch (Exception e) { }
        return null;
    }

    /**
     * Does nothing until showBanner has created bannerView. It uses the same consent-to-npa
     * mapping as loadInterstitialRequest.
     */
    public void loadBanner() {
        try {
            if(bannerView!=null) {
                if(!isConsentStored()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    bannerView.loadAd(adRequest);
                } else {
                    Bundle extras = new Bundle();
                    if (isPersonalizedConsent()) {
                        extras.putString("npa", "0");
                    } else {
                        extras.putString("npa", "1");
                    }
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    AdRequest adRequest = builder.build();
                    bannerView.loadAd(adRequest);
                }
            }
        } catch (Exception | Error e) { }
    }

    public void setConsentPersisted(boolean persisted) {
        consentPrefs.setConsentStored(persisted);
    }

    /**
     * Asks the SDK to refresh consent info; the listener runs once, either onConsentInfoUpdated or
     * onFailedToUpdateConsentInfo, and forwards the outcome to callback.
     */
    public void requestConsent(final AdConsentCallback callback) {
            ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus status) {
                    try {
                        // consentUpdated has to be set before isConsentRequired is called, because
                        // that method returns false while it is unset. When consent is not
                        // required, the caller only hears personalized true and nothing is stored.
                        consentUpdated = true;
                        adsAllowed = true;
                        if (!isConsentRequired()) {
                            callback.onConsentChanged(true);
                        } else {
                            if (status == ConsentStatus.PERSONALIZED) {
                                // A PERSONALIZED status is stored locally, marked as persisted,
                                // and reported before the provider list is built.
                                setPersonalizedAds(true);
                                setConsentPersisted(true);
                                callback.onConsentChanged(true);

                                // The provider list is built on a new thread; if reading it fails,
                                // the list stays empty but the callback is still called.
                                new Thread() {
                                    public void run() {
                                        try {
                                            ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
                                            try {
                                                List<AdProvider> providers = ConsentInformation.getInstance(context).getAdProviders();
                                                if(providers!=null) {
                                                    for (int i = 0; i < providers.size(); i++) {
                                                        AdProvider provider = providers.get(i);
                                                        HashMap<String, Object> hashmap = new HashMap<String, Object>();
                                                        hashmap.put("id", provider.getId());
                                                        hashmap.put("line1", provider.getName());
                                                        hashmap.put("url", provider.getPrivacyPolicyUrlString());
                                                        arraylist.add(hashmap);
                                                    }
                                                }
                                            }
                                            catch(Exception | Error e) {}
                                            callback.onProvidersLoaded(arraylist);
                                        }
                                        catch(Exception | Error e) {}
                                    }
                                }.start();
                            } else if (status == ConsentStatus.NON_PERSONALIZED) {
                                // NON_PERSONALIZED mirrors the branch above but stores and reports
                                // false.
                                setPersonalizedAds(false);
                                setConsentPersisted(true);
                                callback.onConsentChanged(false);

                                // Same provider listing as the PERSONALIZED branch, reported
                                // through onProvidersLoaded.
                                new Thread() {
                                    public void run() {
                                        try {
                                            ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
                                            try {
                                                List<AdProvider> providers = ConsentInformation.getInstance(context).getAdProviders();
                                                if(providers!=null) {
                                                    for (int i = 0; i < providers.size(); i++) {
                                                        AdProvider provider = providers.get(i);
                                                        HashMap<String, Object> hashmap = new HashMap<String, Object>();
                                                        hashmap.put("id", provider.getId());
                                                        hashmap.put("line1", provider.getName());
                                                        hashmap.put("url", provider.getPrivacyPolicyUrlString());
                                                        arraylist.add(hashmap);
                                                    }
                                                }
                                            }
                                            catch(Exception | Error e) {}
                                            callback.onProvidersLoaded(arraylist);
                                        }
                                        catch(Exception | Error e) {}
                                    }
                                }.start();
                            } else if (status == ConsentStatus.UNKNOWN) {
                                try {
                                    // The count is checked before it is incremented. For example,
                                    // a stored count of 3 turns ads off on this update and is then
                                    // saved as 4, while a count of 2 leaves ads allowed and
                                    // becomes 3.
                                    if(consentPrefs.getUnknownCount()>2) {
                                        adsAllowed = false;
                                    }
                                    consentPrefs.setUnknownCount(consentPrefs.getUnknownCount()+1);
                                } catch(Exception | Error e) {}

                                // Unlike the other branches, UNKNOWN does not store a consent
                                // choice and reports adsAllowed alongside the providers; the
                                // thread reads the field when it runs.
                                new Thread() {
                                    public void run() {
                                        try {
                                            ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
                                            try {
                                                List<AdProvider> providers = ConsentInformation.getInstance(context).getAdProviders();
                                                if(providers!=null) {
                                                    for (int i = 0; i < providers.size(); i++) {
                                                        AdProvider provider = providers.get(i);
                                                        HashMap<String, Object> hashmap = new HashMap<String, Object>();
                                                        hashmap.put("id", provider.getId());
                                                        hashmap.put("line1", provider.getName());
                                                        hashmap.put("url", provider.getPrivacyPolicyUrlString());
                                                        arraylist.add(hashmap);
                                                    }
                                                }
                                            }
                                            catch(Exception | Error e) {}
                                            callback.onProvidersLoadedWithFlag(arraylist, adsAllowed);
                                        }
                                        catch(Exception | Error e) {}
                                    }
                                }.start();
                            }
                        }
                    } catch (Exception | Error e) { }
                }
                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    try {
                        // Clearing the flag makes isConsentRequired return false until a later
                        // update succeeds.
                        consentUpdated = false;
                        callback.onConsentUpdateFailed(errorDescription);
                    }
                    catch(Exception | Error e) {}
                }
            });
    }

    /**
     * Creates the view and adds it to ll but does not load it, so loadBanner must follow. While a
     * banner exists, further calls return early until discardBanner or destroyBanner clears the
     * field. The context parameter shadows the field, so the view is built with the caller's
     * context.
     */
    public void showBanner(final Context context, LinearLayout ll, String type) {
        if(!canShowBanner()) {
            return;
        } else if(bannerView!=null) {
            return;
        }
        try {
            bannerView = new AdView(context);
            bannerView.setAdUnitId(getAdUnitId(type));
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        if(bannerView!=null) {
                            bannerView.setVisibility(View.GONE);
                        }
                    } catch (Exception | Error e) {}
                }

                public void onAdLoaded() {
                    try {
                        if(bannerView!=null) {
                            if(bannerView.getVisibility()==View.GONE) {
                                bannerView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception | Error e) {}
                }
            });

            ll.addView(bannerView);
        } catch (Exception | Error e) { }
    }

    /**
     * Has the same effect as destroyBanner: it destroys the view and clears the field so
     * showBanner can create a new one.
     */
    public void discardBanner() {
        try {
            if(bannerView!=null) {
                bannerView.destroy();
                bannerView = null;
            }
        } catch (Exception | Error e) { }
    }

    /**
     * Only creates the interstitial and its listener, so loadInterstitialRequest must follow. It
     * returns early while one already exists. The three flags control what happens when the ad is
     * closed: finish the activity, run garbage collection, or prepare and load a fresh ad.
     */
    public void prepareInterstitial(final AppCompatActivity activity, final String type, final boolean finishActivity, final boolean runGc, final boolean reloadAfter) {
        if(!canShowInterstitial()) {
            return;
        } else if(interstitialAd!=null) {
            return;
        }

        try {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(getAdUnitId(type));

            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    try {
                        // When finishActivity is set, the field is cleared even if the activity is
                        // already finishing, so a later prepare can create a new ad.
                        if(finishActivity) {
                            if(activity!=null && !activity.isFinishing()) {
                                interstitialAd = null;
                                try {
                                    System.gc();
                                } catch (Exception | Error e) {}
                                try {
                                    activity.finish();
                                } catch (Exception | Error e) {
                                }
                            }
                            interstitialAd = null;
                        }
                        if(runGc) {
                            interstitialAd = null;
                            try {
                                System.gc();
                            } catch (Exception | Error e) {}
                        }
                        // A reload only creates a new ad when finishActivity or runGc has cleared
                        // the field. Otherwise prepareInterstitial returns early and
                        // loadInterstitialRequest loads a new request into the same interstitial
                        // object.
                        if(reloadAfter) {
                            prepareInterstitial(activity, type, finishActivity, runGc, reloadAfter);
                            loadInterstitialRequest();
                        }

                    } catch (Exception | Error e) {}
                }
                // Clearing the field on failure lets the next prepareInterstitial call create a
                // fresh interstitial instead of returning early.
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        if(activity!=null && !activity.isFinishing()) {
                            interstitialAd = null;
                            try {
                                System.gc();
                            } catch (Exception | Error e) {}
                        }
                        interstitialAd = null;
                    } catch (Exception | Error e) { }
                }
                public void onAdLoaded() {
                }
            });
        } catch (Exception | Error e) { }
    }
}
