/*
 * Checks the splash timing. Setup creates the Pandora instance at once. At 2900 ms of main-looper
 * time nothing has started yet, and after another 100 ms MainActivity starts and the splash
 * finishes, so the delay lies above 2900 ms and at most 3000 ms.
 */
package com.obravio.jomalatzibaa.Activity;

import android.app.Activity;

import com.pandora.Pandora;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    @Test
    public void splashInitialisesAdsAndOpensMainAfterThreeSeconds() {
        Activity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertNotNull(Pandora.get());

        idleMainLooper(2900, TimeUnit.MILLISECONDS);
        // peek does not take the intent off the queue, so the getNextStartedActivity below still
        // sees only what started later.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
