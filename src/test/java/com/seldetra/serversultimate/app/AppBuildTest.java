/*
 * Tests AppBuild's per-flavor lookups of icon, names and package, and the build switches, all on
 * Robolectric's application context. The assertions pin the exact strings the resources give.
 */
package com.seldetra.serversultimate.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seldetra.serversultimate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBuildTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flavorPicksItsResourcesAndAnyOtherFallsBackToFree() {
        // "beta" gives exactly the free values, so a flavor without its own entries falls back to
        // free.
        for(String flavor : new String[] {"free", "beta"}) {
            assertEquals(R.drawable.ic_launcher_free, AppBuild.getIconResId(flavor));
            assertEquals("Systems and networking", AppBuild.getAppName(context, flavor));
            assertEquals("Systems", AppBuild.getShortAppName(context, flavor));
            assertEquals("com.seldetra.serversultimate", AppBuild.getPackageName(context, flavor));
        }
        // "paid" is the one flavor here with distinct values: the pro icon, names ending in Pro,
        // and a .pro package.
        assertEquals(R.drawable.ic_launcher_pro, AppBuild.getIconResId("paid"));
        assertEquals("Systems and networking Pro", AppBuild.getAppName(context, "paid"));
        assertEquals("Systems Pro", AppBuild.getShortAppName(context, "paid"));
        assertEquals("com.seldetra.serversultimate.pro", AppBuild.getPackageName(context, "paid"));
        // getUniqueName gives the free name even for "paid", so it does not change with the
        // flavor.
        assertEquals("systems_networking_free", AppBuild.getUniqueName(context, "paid"));
    }

    /**
     * A null flavor throws NullPointerException, so callers must always pass a flavor.
     */
    @Test(expected = NullPointerException.class)
    public void nullFlavorThrows() {
        AppBuild.getAppName(context, null);
    }

    @Test
    public void switchesGiveAFreeStoreBuildWithAds() {
        // The build switches in this configuration give a free store build with ads enabled and
        // not blocked.
        assertFalse(AppBuild.isPaidBuild());
        assertTrue(AppBuild.isStoreBuild());
        assertTrue(AppBuild.isAdsEnabled(context));
        assertFalse(AppBuild.isAdsBlocked(context));
    }
}
