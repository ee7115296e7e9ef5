/*
 * Tests ShowCardActivity opened on card1.png, with favourites seeded through
 * CardListActivityTest's helpers. It covers the heart state read from the saved JSON and its
 * toggling, saving to the public Pictures folder with a media-scan broadcast and snackbar, the
 * permission request that save needs, sharing through the FileProvider after the ad, and the
 * result a back press sends to the card list.
 */
package com.obravio.jomalatzibaa.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.obravio.jomalatzibaa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static com.obravio.jomalatzibaa.Activity.CardListActivityTest.favourites;
import static com.obravio.jomalatzibaa.Activity.CardListActivityTest.saveFavourites;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ShowCardActivityTest {
    /**
     * The file that saving writes; the share test expects it to exist too.
     */
    private final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Jomalat Zibaa/card1.png");

    @Before
    public void start() {
        Robolectric.buildActivity(FirstActivity.class).setup();
    }

    private static ShowCardActivity show(String favouritesJson) {
        // The favourites must be saved before the activity is built, because onCreate reads them.
        saveFavourites(favouritesJson);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowCardActivity.class)
                .putExtra("image_name", "card1.png");
        return Robolectric.buildActivity(ShowCardActivity.class, intent).setup().get();
    }

    private static int heart(Activity card) {
        // getCreatedFromResId gives the drawable resource the heart ImageView was set from, so it
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) card.findViewById(R.id.heart)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardShowsFullSizeWithItsSavedHeart() {
        ShowCardActivity card = show("[\"card2.png\",\"card1.png\"]");
        BitmapDrawable image = (BitmapDrawable) ((ImageView) card.findViewById(R.id.card_image)).getDrawable();
        // 120 by 160 is the test asset's own size, so the image is shown without downscaling.
        assertEquals(120, image.getBitmap().getWidth());
        assertEquals(160, image.getBitmap().getHeight());
        assertEquals(R.drawable.filled_heart, heart(card));
        // With only card2 saved, card1 gets the empty heart.
        assertEquals(R.drawable.empty_heart, heart(show("[\"card2.png\"]")));
    }

    @Test
    public void heartTogglesTheFavourite() {
        ShowCardActivity card = show("[\"card2.png\"]");
        card.findViewById(R.id.like).performClick();
        assertEquals(R.drawable.filled_heart, heart(card));
        // Adding appends at the end: ["card2.png"] becomes ["card2.png","card1.png"], and a second
        // tap returns it to ["card2.png"].
        assertEquals("[\"card2.png\",\"card1.png\"]", favourites());
        card.findViewById(R.id.like).performClick();
        assertEquals(R.drawable.empty_heart, heart(card));
        assertEquals("[\"card2.png\"]", favourites());
    }

    @Test
    public void saveWritesTheCardToTheGalleryAndSaysSo() {
        // Granting the permission beforehand lets save write at once instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShowCardActivity card = show("[]");
        card.findViewById(R.id.save_btn).performClick();
        idleMainLooper();
        assertTrue(saved.length() > 0);
        TextView snackbar = card.findViewById(R.id.snackbar_text);
        assertEquals(card.getString(R.string.saved_message), snackbar.getText().toString());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan broadcast is expected to be the last one sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void saveWithoutPermissionAsksAndWaitsForBothAnswers() {
        ShowCardActivity card = show("[]");
        card.findViewById(R.id.save_btn).performClick();
        assertEquals(1, shadowOf(card).getLastRequestedPermission().requestCode);
        assertFalse(saved.exists());

        String[] asked = shadowOf(card).getLastRequestedPermission().requestedPermissions;
        int granted = PackageManager.PERMISSION_GRANTED;
        // Robolectric does not answer permission requests, so the results are given by hand. An
        // empty result, as from a cancelled request, and a result with one denial both save
        // nothing; only when both entries are granted is the file written.
        card.onRequestPermissionsResult(1, asked, new int[]{});
        card.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, granted});
        assertFalse(saved.exists());
        card.onRequestPermissionsResult(1, asked, new int[]{granted, granted});
        assertTrue(saved.exists());
    }

    @Test
    public void shareSendsTheCardThroughTheFileProviderAfterTheAd() {
        ShowCardActivity card = show("[]");
        card.findViewById(R.id.share).performClick();
        // The TapsellPlus stub posts its ad callbacks to the main looper, so the share starts only
        // once they have run here.
        idleMainLooper();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority is the package name plus .provider, and it must match the provider the app
        // declares.
        assertEquals("com.obravio.jomalatzibaa.provider", stream.getAuthority());
        // The card is copied into the cache's images folder, which the provider serves.
        assertTrue(new File(card.getCacheDir(), "images/card1.png").length() > 0);
        assertTrue(saved.exists());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(card.getString(R.string.app_name)));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.obravio.jomalatzibaa"));
    }

    @Test
    public void backReportsACardThatIsNoFavourite() {
        ShowCardActivity card = show("[]");
        card.onBackPressed();
        assertTrue(card.isFinishing());
        // A card that is not a favourite returns RESULT_OK with its name in source, so the list
        // can drop it; a favourite returns RESULT_CANCELED with no data.
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertEquals("card1.png", shadowOf(card).getResultIntent().getStringExtra("source"));

        ShowCardActivity favourite = show("[\"card1.png\"]");
        favourite.onBackPressed();
        assertTrue(favourite.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(favourite).getResultCode());
        assertNull(shadowOf(favourite).getResultIntent());
    }
}
