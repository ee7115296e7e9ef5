/*
 * Exercises MainActivity's launches: the card icon, the popup menu's favourites, rate and privacy
 * items, the forced-update dialog fed through the version check's onPostExecute, and the back
 * button's exit dialog with its five-second double-back window. Started intents are read from the
 * application's shadow, which records starts made from any context, including the dialogs and the
 * popup. onlyABrowserIsInstalled makes unresolvable starts throw, which drives the store links
 * into their web fallback.
 */
package com.obravio.jomalatzibaa.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obravio.jomalatzibaa.R;
import com.obravio.jomalatzibaa.Util.ExitDialog;
import com.obravio.jomalatzibaa.Util.ForceUpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the app-scheme and web forms that UtilsTest expects from Utils.getStoreLink for
     * market type p, so they only hold while the app's market_type resource selects that market.
     */
    private static final String MARKET = "market://details?id=com.obravio.jomalatzibaa";
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.obravio.jomalatzibaa";
    private MainActivity main;

    @Before
    public void start() {
        Robolectric.buildActivity(FirstActivity.class).setup();
        // The splash is set up first, as in the other activity tests.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private PopupWindow openMenu() {
        main.findViewById(R.id.menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void cardIconOpensAllCards() {
        assertTrue(main.findViewById(R.id.main_heart).getAnimation() instanceof ScaleAnimation);
        main.findViewById(R.id.show_card_icon).performClick();
        Intent intent = nextStarted();
        assertEquals(CardListActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("loadFavoriteList", true));
    }

    @Test
    public void menuFavouritesOpensFavouriteList() {
        PopupWindow popup = openMenu();
        popup.getContentView().findViewById(R.id.popup_menu_favorite).performClick();
        Intent intent = nextStarted();
        assertEquals(CardListActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("loadFavoriteList", false));
        assertFalse(popup.isShowing());
    }

    @Test
    public void menuRateOpensTheStoreApp() {
        openMenu().getContentView().findViewById(R.id.popup_menu_rate).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MARKET, intent.getDataString());
        // Setting the package pins the intent to the Play Store app, so it fails to resolve when
        // that app is absent.
        assertEquals("com.android.vending", intent.getPackage());
    }

    /** Starting an activity that nothing handles throws, and only the web link has a handler. */
    private void onlyABrowserIsInstalled() {
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market intent fails and only the web URL, registered
        // below, can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
    }

    @Test
    public void rateFallsBackToTheWebLinkWithoutTheStoreApp() {
        onlyABrowserIsInstalled();

        openMenu().getContentView().findViewById(R.id.popup_menu_rate).performClick();
        Intent intent = nextStarted();
        assertEquals(WEB, intent.getDataString());
        // The fallback carries no package, so any browser can handle it.
        assertNull(intent.getPackage());
    }

    @Test
    public void menuPrivacyOpensThePolicyPage() {
        openMenu().getContentView().findViewById(R.id.popup_menu_privacy).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(main.getString(R.string.privacy_link), intent.getDataString());
    }

    private void storeSays(String version) {
        // onPostExecute is called directly with the store's answer, so no fetch runs. With 1
        // passed here, "2" forces an update while "1" and "0" do not, so this 1 is the installed
        // version being compared.
        main.new FetchAppVersionFromGooglePlayStore(1, main.getPackageName(), main.getApplicationContext())
                .onPostExecute(version);
    }

    @Test
    public void higherWholeStoreVersionForcesTheUpdate() {
        storeSays("2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceUpdateDialog);
        dialog.findViewById(R.id.yes_up).performClick();
        Intent intent = nextStarted();
        assertEquals(MARKET, intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        // The store start must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        dialog.findViewById(R.id.no_up).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameLowerOrUnreadableStoreVersionAsksNothing() {
        // "1" is equal, "0" is lower, "1.2" is not a whole number, "Varies with device" and "" are
        // not numbers, and null is no answer. None of them may show a dialog or throw.
        for (String version : new String[]{"1", "0", "1.2", "Varies with device", "", null}) {
            storeSays(version);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateFallsBackToTheStoreLinkWithoutTheStoreApp() {
        onlyABrowserIsInstalled();

        storeSays("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_up).performClick();
        assertEquals(WEB, nextStarted().getDataString());
    }

    @Test
    public void backShowsExitDialogWhoseExitLeaves() {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.exit_title), shadowOf(dialog).getTitle());
        // Once the posted work has run, the dialog's progress view is hidden.
        idleMainLooper();
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.progress).getVisibility());

        dialog.findViewById(R.id.yes_but).performClick();
        // The dialog's yes button opens the store listing in its market form.
        assertEquals(MARKET, nextStarted().getDataString());

        // Clearing the log first means that only logs written by the exit count; the Pandora stub
        // logs each end splash it displays.
        ShadowLog.clear();
        ((TextView) dialog.findViewById(R.id.no_but)).performClick();
        assertTrue(main.isFinishing());
        // One log means that leaving shows Pandora's end splash exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("Pandora").size());
    }

    @Test
    public void secondBackWithinFiveSecondsLeavesAtOnce() {
        main.onBackPressed();
        // Four seconds falls inside the window, so the second back press finishes at once without
        // a dialog.
        idleMainLooper(4, TimeUnit.SECONDS);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterFiveSecondsAsksAgain() {
        main.onBackPressed();
        Dialog first = ShadowDialog.getLatestDialog();
        // At exactly five seconds the window has closed, so the press asks again with a new
        // dialog; the window is strictly shorter than 5000 ms.
        idleMainLooper(5, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() != first);
    }
}
