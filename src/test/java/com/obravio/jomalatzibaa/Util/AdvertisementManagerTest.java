/*
 * Tests AdvertisementManager's shared instance over the Tapsell and Pandora stubs. Tapsell's
 * answers are posted to the main looper and arrive only when it is idled, while Pandora's displays
 * only log. Each test resets the singleton before MainActivity is built and clears the log, so
 * turn order and log counts start from nothing.
 */
package com.obravio.jomalatzibaa.Util;

import android.app.Activity;

import com.obravio.jomalatzibaa.Activity.CardListActivity;
import com.obravio.jomalatzibaa.Activity.FirstActivity;
import com.obravio.jomalatzibaa.Activity.MainActivity;
import com.obravio.jomalatzibaa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** ad_type is "tp": Tapsell and Pandora take turns. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementManagerTest {
    private Activity main;
    private int closed;

    @Before
    public void start() {
        Robolectric.buildActivity(FirstActivity.class).setup();
        // Clears the static singleton before the main screen is built. Otherwise a manager from an
        // earlier test, bound to that test's activity, would be reused.
        AdvertisementManager.advertisementObject = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
        ShadowLog.clear();
    }

    /** The shared manager, with a listener that counts its closed calls in closed. */
    private AdvertisementManager countingManager() {
        // getInstance gives the shared object, so each call to this helper replaces its listener.
        AdvertisementManager manager = AdvertisementManager.getInstance(main, main.getApplicationContext());
        manager.setAdvertisementListener(() -> closed++);
        return manager;
    }

    @Test
    public void interstitialsAlternateAndTellTheListenerWhenClosed() {
        AdvertisementManager manager = countingManager();
        manager.showInterstitialAd();
        manager.showInterstitialAd();
        // Pandora's turn tells the listener at once; Tapsell's when its loaded ad closes.
        assertEquals(1, closed);
        assertEquals(1, ShadowLog.getLogsForTag("Pandora").size());
        idleMainLooper();
        // Idling runs Tapsell's posted response and then onOpened and onClosed, which bring closed
        // to 2. The manager logs " ad closed" once under its tag.
        assertEquals(2, closed);
        assertEquals(1, ShadowLog.getLogsForTag("AdvertisementManager").stream()
                .filter(log -> log.msg.equals(" ad closed")).count());
    }

    @Test
    public void listenerIsToldWhenTheAdCannotBeShown() {
        AdvertisementManager manager = countingManager();
        // Tapsell's turn fails over a finishing screen and must still tell the listener.
        main.finish();
        manager.showInterstitialAd();
        manager.showInterstitialAd();
        idleMainLooper();
        // Tapsell's posted show ends in onError here, yet the listener is still told, giving 2.
        assertEquals(2, closed);
    }

    @Test
    public void bannersAlternateBetweenScreens() {
        // The list is built without the loadFavoriteList extra.
        Activity list = Robolectric.buildActivity(CardListActivity.class).setup().get();
        idleMainLooper();
        for (Activity screen : new Activity[]{main, list}) {
            // On each screen exactly one of the two banner containers differs in visibility from
            // the other, and the Tapsell container differs between the two screens, so successive
            // screens take turns.
            assertNotEquals(screen.findViewById(R.id.tapsell_layout).getVisibility(),
                    screen.findViewById(R.id.pandora_layout).getVisibility());
        }
        assertNotEquals(main.findViewById(R.id.tapsell_layout).getVisibility(),
                list.findViewById(R.id.tapsell_layout).getVisibility());
    }
}
