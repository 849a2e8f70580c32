/*
 * Answers build-variant questions from constants and string resources. Explicit flavor strings
 * "paid" and "free" pick resources directly, and any other flavor falls back to isPaidVariant,
 * which returns false here, so the free resources are used. AdManager reads the ad flags at the
 * bottom of the file.
 */
package com.seldetra.serversultimate.app;

import android.content.Context;

import com.seldetra.serversultimate.R;

public class AppBuild {

    /**
     * For example, "paid" gives the pro icon, "free" gives the free icon, and "beta" reaches
     * isPaidVariant, which returns false, so it also gives the free icon. flavor must be non-null
     * because equals is called on it.
     */
    public static int getIconResId(String flavor) {
        if(flavor.equals("paid")) {
            return R.drawable.ic_launcher_pro;
        } else if(flavor.equals("free"))  {
            return R.drawable.ic_launcher_free;
        } else if(isPaidVariant()) {
            return R.drawable.ic_launcher_pro;
        } else {
            return R.drawable.ic_launcher_free;
        }
    }

    /**
     * Ignores flavor; every variant gets the same white icon.
     */
    public static int getWhiteIconResId(String flavor) {
        return R.drawable.ic_launcher_white;
    }

    /**
     * Same flavor rules as getIconResId, applied to the full app name string.
     */
    public static String getAppName(Context mContext, String flavor) {
        if(flavor.equals("paid")) {
            return mContext.getResources().getString(R.string.app_name_paid);
        } else if(flavor.equals("free"))  {
            return mContext.getResources().getString(R.string.app_name_free);
        } else if(isPaidVariant()) {
            return mContext.getResources().getString(R.string.app_name_paid);
        } else {
            return mContext.getResources().getString(R.string.app_name_free);
        }
    }

    public static String getShortAppName(Context mContext, String flavor) {
        if(flavor.equals("paid")) {
            return mContext.getResources().getString(R.string.app_name_short_paid);
        } else if(flavor.equals("free"))  {
            return mContext.getResources().getString(R.string.app_name_short_free);
        } else if(isPaidVariant()) {
            return mContext.getResources().getString(R.string.app_name_short_paid);
        } else {
            return mContext.getResources().getString(R.string.app_name_short_free);
        }
    }

    public static String getContactEmail(Context mContext) {
        return mContext.getResources().getString(R.string.contact_email_android);
    }

    /**
     * Ignores flavor and decides only by isPaidBuild.
     */
    public static String getUniqueName(Context mContext, String flavor) {
        if(isPaidBuild()) {
            return mContext.getResources().getString(R.string.normal_unique_paid);
        } else {
            return mContext.getResources().getString(R.string.normal_unique_free);
        }
    }

    /**
     * Falls back to isPaidBuild instead of isPaidVariant; both return the same value.
     */
    public static String getPackageName(Context mContext, String flavor) {
        if(flavor.equals("paid")) {
            return mContext.getResources().getString(R.string.package_name_paid);
        } else if(flavor.equals("free"))  {
            return mContext.getResources().getString(R.string.package_name_free);
        } else if(isPaidBuild()) {
            return mContext.getResources().getString(R.string.package_name_paid);
        } else {
            return mContext.getResources().getString(R.string.package_name_free);
        }
    }

    public static boolean isPaidVariant() {
        return false;
    }

    /**
     * Currently just mirrors isPaidVariant.
     */
    public static boolean isPaidBuild() {
        if(isPaidVariant()) {
            return true;
        }

        return false;
    }

    public static boolean isStoreBuild() {
        return true;
    }

    public static String getStoreName() {
        return "play";
    }

    public static String getPlatformName() {
        return "android";
    }

    /**
     * AdManager checks isAdsBlocked before this flag. With these values neither check stops ads,
     * so isAdsSupported comes down to the SDK level and network state.
     */
    public static boolean isAdsEnabled(Context mContext) {
        return true;
    }

    public static boolean isAdsBlocked(Context mContext) {
        return false;
    }
}
