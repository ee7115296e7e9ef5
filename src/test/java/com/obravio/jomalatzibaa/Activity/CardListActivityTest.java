/*
 * Drives CardListActivity in its two modes, chosen by the loadFavoriteList extra: every asset
 * card, or only the favourites that are kept as a JSON array in shared preferences. Each test sets
 * up the splash first, opens the list through open, and uses card to force a layout so that view
 * holders exist before it clicks them. favourites and saveFavourites are package-level so that
 * ShowCardActivityTest reads and seeds the same preference. visitCard plays the round trip to
 * ShowCardActivity and hands its result back, so the list's reaction to a card that was unfavoured
 * there can be checked.
 */
package com.obravio.jomalatzibaa.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obravio.jomalatzibaa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {
    @Before
    public void start() {
        // FirstActivityTest shows that this setup leaves Pandora.get() non-null before any other
        // screen is built.
        Robolectric.buildActivity(FirstActivity.class).setup();
    }

    static String favourites() {
        // Gives null when nothing was saved. The tests only see the app's favourites if this file
        // name and key match the ones the app uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE)
                .getString("FavoriteList", null);
    }

    static void saveFavourites(String json) {
        // commit writes synchronously, so an activity built right after this call already reads
        // the new list.
        RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE)
                .edit().putString("FavoriteList", json).commit();
    }

    private static CardListActivity open(boolean favouriteList) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class)
                .putExtra("loadFavoriteList", favouriteList);
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
        // Runs the tasks posted during setup, so the adapter and the empty message are final
        // before the assertions.
        idleMainLooper();
        return list;
    }

    private static View card(Activity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // A RecyclerView binds no holders until it is laid out, so it is measured and then laid
        // out into a 320 by 1000 box; a position outside what fits there gives a null holder and a
        // NullPointerException.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 320, 1000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void allCardsShowTheAssetsInTwoColumns() {
        CardListActivity list = open(false);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // Three is the number of card images in the test assets, and two is the grid's column
        // count.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, list.findViewById(R.id.empty_msg).getVisibility());
        // The heart on each card is hidden in all-cards mode and shown in favourites mode, as
        // heartTapRemovesAFavouriteAndSaves checks.
        assertEquals(View.GONE, card(list, 0).findViewById(R.id.recycler_heart).getVisibility());

        card(list, 1).findViewById(R.id.recycler_image).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowCardActivity.class.getName(), intent.getComponent().getClassName());
        // Position 1 opens card2.png, so the list keeps the assets in the order card1, card2,
        // card3.
        assertEquals("card2.png", intent.getStringExtra("image_name"));
    }

    @Test
    public void bindingTheCardsClosesTheirAssetStreams() throws Exception {
        CardListActivity list = open(false);
        // Reads AssetManager's private mNumRefs by reflection, taking it as the count of open
        // asset references; a stream left open after binding would leave the count higher than
        // before.
        Field openStreams = AssetManager.class.getDeclaredField("mNumRefs");
        openStreams.setAccessible(true);
        AssetManager assets = list.getApplicationContext().getAssets();
        int before = openStreams.getInt(assets);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().notifyDataSetChanged();
        card(list, 0);
        assertEquals(before, openStreams.getInt(assets));
    }

    @Test
    public void emptyFavouritesShowTheMessage() {
        assertEquals(View.VISIBLE, open(true).findViewById(R.id.empty_msg).getVisibility());
    }

    @Test
    public void heartTapRemovesAFavouriteAndSaves() {
        // Position 0 holds card3 first. Its heart removes it and leaves ["card1.png"], after which
        // card1 moves to position 0, so the same click empties the list to "[]" and shows the
        // message.
        saveFavourites("[\"card3.png\",\"card1.png\"]");
        CardListActivity list = open(true);
        assertEquals(View.GONE, list.findViewById(R.id.empty_msg).getVisibility());
        assertEquals(View.VISIBLE, card(list, 0).findViewById(R.id.recycler_heart).getVisibility());

        card(list, 0).findViewById(R.id.recycler_heart).performClick();
        assertEquals("[\"card1.png\"]", favourites());
        card(list, 0).findViewById(R.id.recycler_heart).performClick();
        assertEquals("[]", favourites());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_msg).getVisibility());
    }

    /** Opens the card at position from the favourites, taps its heart taps times and goes back. */
    private static void visitCard(CardListActivity list, int position, int taps) {
        card(list, position).findViewById(R.id.recycler_image).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // 1 is the request code that the list's onActivityResult answers to.
        assertEquals(1, started.requestCode);
        Activity shown = Robolectric.buildActivity(ShowCardActivity.class, started.intent).setup().get();
        for (int i = 0; i < taps; i++) {
            shown.findViewById(R.id.like).performClick();
        }
        shown.onBackPressed();
        // Hands ShowCardActivity's result code and data to the list's onActivityResult, as the
        // system would on return.
        shadowOf(list).receiveResult(started.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    @Test
    public void cardUnfavouredInItsScreenIsDroppedOnReturn() {
        saveFavourites("[\"card2.png\",\"card3.png\"]");
        CardListActivity list = open(true);

        // Trace: [card2, card3]. Two taps on card2 remove it and then add it again at the end,
        // giving [card3, card2]. It is still a favourite, so the back press returns
        // RESULT_CANCELED and both cards stay shown.
        visitCard(list, 0, 2);
        assertEquals("[\"card3.png\",\"card2.png\"]", favourites());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // The adapter was not reordered, so position 0 is still card2. One tap removes it, the
        // back press reports it with RESULT_OK, and the list drops it, leaving [card3] and one
        // item.
        visitCard(list, 0, 1);
        assertEquals("[\"card3.png\"]", favourites());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
