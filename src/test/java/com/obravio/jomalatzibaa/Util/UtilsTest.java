/*
 * Checks Utils.getStoreLink for each market_type value by wrapping the app's context so that
 * getString returns a chosen value for R.string.market_type. true asks for the app-scheme link and
 * false for the web link. "P" and "p" both give Play, "c" gives Cafe Bazaar, "m" gives Myket, and
 * an unknown type such as "x" gives null.
 */
package com.obravio.jomalatzibaa.Util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.obravio.jomalatzibaa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /** The app's context, with market_type read as the given value. */
    private static Context market(final String type) {
        final Context app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        @SuppressWarnings("deprecation")
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.market_type ? type : base.getString(id);
            }
        };
        // Every call except getResources goes to the application, so values such as the package
        // name stay the real ones.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void storeLinkFollowsTheMarketType() {
        String id = "com.obravio.jomalatzibaa";
        assertEquals("market://details?id=" + id, Utils.getStoreLink(market("P"), true));
        assertEquals("https://play.google.com/store/apps/details?id=" + id, Utils.getStoreLink(market("p"), false));
        assertEquals("bazaar://details?id=" + id, Utils.getStoreLink(market("c"), true));
        assertEquals("https://cafebazaar.ir/app/" + id, Utils.getStoreLink(market("c"), false));
        assertEquals("myket://details?id=" + id, Utils.getStoreLink(market("m"), true));
        assertEquals("https://myket.ir/app/" + id, Utils.getStoreLink(market("m"), false));
        assertNull(Utils.getStoreLink(market("x"), true));
    }
}
