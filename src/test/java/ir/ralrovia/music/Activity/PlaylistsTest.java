/*
 * Drives the playlist, favourite-list and collections screens under Robolectric, checking rows,
 * lock icons, toasts and the intents each tap starts. Each test begins with Host.setUp(), then
 * signs in by writing preferences, and only then builds an activity, because the screens are built
 * after those preferences exist. TvTest reuses the static helpers list and row: list waits for an
 * adapter to reach a given row count, and row scrolls to a position and idles the main looper so a
 * bound view holder exists. moveTo sets up server-side state by moving an item into another list
 * through the detail screen's removal dialog, and backend.BackendServer is stopped and restarted
 * around the failure case.
 */
package ir.ralrovia.music.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.GoToVip;
import ir.ralrovia.music.Players.ShuffleMusicPlayerOnline;
import ir.ralrovia.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My playlist, favourite lists and collections. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlaylistsTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Writes the username and a password derived as user + "1234" (user "x" gives "x1234") under
     * "UserProfile", and the VIP flag ("0" regular, "1" VIP) under "oneTime". Both use commit, so
     * the values are written before the next activity reads them. Passing empty strings for both
     * works as signing out, as the guest check in the ListFav test does.
     */
    public static void signIn(String user, String vip) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", user).putString("password", user + "1234").commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getVIP", vip).commit();
    }

    /**
     * Passes Host.waitFor a condition of exact equality with rows, so a list that skips past that
     * count never satisfies it. Calling it again with a higher count after a scroll waits for the
     * next page to be appended.
     */
    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        Host.waitFor(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /**
     * scrollToPosition only requests a layout; idling the main looper runs it, so
     * findViewHolderForAdapterPosition finds a bound holder even for a row that was off screen.
     */
    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads the target class of an explicit intent; getComponent() is null for implicit ones,
     * which would throw here.
     */
    private static String started(Intent next) {
        return next.getComponent().getClassName();
    }

    /**
     * The category key is sent as both the cate and the title extra.
     */
    private ListFav listFav(String cate) {
        return Robolectric.buildActivity(ListFav.class, new Intent(app, ListFav.class).putExtra("cate", cate).putExtra("title", cate)).setup().get();
    }

    /**
     * Retargets the given intent at Detail_music_fav with setClass and keeps its extras, so an
     * intent captured from a list can be reused. After remove is tapped, the list button is found
     * in the latest dialog. Waiting until the detail screen is finishing keeps the caller from
     * reading lists before the move has run.
     */
    private void moveTo(Intent detail, int list) {
        Detail_music_fav d = Robolectric.buildActivity(Detail_music_fav.class, detail.setClass(app, Detail_music_fav.class)).setup().get();
        d.findViewById(R.id.detail_music_fv_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(list).performClick();
        Host.waitFor(d::isFinishing);
    }

    /**
     * A regular user sees six favourite songs and two artists, and tapping the row at position 2
     * only shows the VIP-lock toast. The scroll loop makes the RecyclerView rebind recycled views
     * to new positions, so a lock icon that is set but never cleared on reuse would show up on a
     * wrong row.
     */
    @Test
    public void regularUserSeesFavouritesArtistsVipLockAndWarning() {
        signIn("sara", "0");
        UserPlayList p = Robolectric.buildActivity(UserPlayList.class).setup().get();
        RecyclerView music = list(p, R.id.list_music_fav, 6), artists = list(p, R.id.list_artist_fav, 2);
        assertEquals("First Light", text(row(music, 0), R.id.row_music_name_3));
        View golden = row(music, 2);
        assertEquals(View.VISIBLE, golden.findViewById(R.id.lock_list).getVisibility());
        golden.performClick();
        assertEquals(app.getString(R.string.Toast_locked_vip), ShadowToast.getTextOfLatestToast());
        // jumping about hands the locked row's view on to other rows
        for (int i : new int[]{5, 0, 5, 1, 4}) {
            row(music, i);
            for (int c = 0; c < music.getChildCount(); c++) {
                View v = music.getChildAt(c);
                // getChildAdapterPosition maps each attached view back to the row it currently
                // shows, so the expected visibility follows the data, not the view object.
                assertEquals(music.getChildAdapterPosition(v) == 2 ? View.VISIBLE : View.GONE, v.findViewById(R.id.lock_list).getVisibility());
            }
        }
        row(music, 0).performClick();
        Intent detail = shadowOf(p).getNextStartedActivity();
        assertEquals(Detail_music_fav.class.getName(), started(detail));
        // The first row carries ID "8", not its position, so the extra comes from the row's data.
        assertEquals("8", detail.getStringExtra("ID"));

        assertEquals("Mina Vale", text(row(artists, 0), R.id.row_music_artist_dj));
        row(artists, 0).performClick();
        Intent artist = shadowOf(app).getNextStartedActivity();
        assertEquals(ArtistPage.class.getName(), started(artist));
        assertEquals("3", artist.getStringExtra("ID"));
        assertEquals("FavArtist", artist.getStringExtra("Where"));

        // The warning banner appears for this non-VIP user and leads to GoToVip; the VIP test
        // checks it is GONE.
        View warning = p.findViewById(R.id.warning_for_tipical_user);
        assertEquals(View.VISIBLE, warning.getVisibility());
        warning.performClick();
        assertEquals(GoToVip.class.getName(), started(shadowOf(p).getNextStartedActivity()));
    }

    /**
     * Nine items are first moved into the st1 list, so this VIP user's favourites reach eleven
     * rows: ten on the first load and one more after scrolling. The eleventh row shows no lock and
     * opens ID "6", and the shuffle card starts the shuffle player and records its mode.
     */
    @Test
    public void vipUserPagesFavouritesOpensBestRowsAndShuffles() {
        signIn("reza", "1");
        for (int id : new int[]{1, 2, 3, 4, 5, 7, 8, 10, 11}) {
            // The IDs are turned into strings with "" + id because they travel as string extras.
            moveTo(new Intent().putExtra("ID", "" + id).putExtra("Model", "0").putExtra("Link", ""), R.id.st1);
        }
        UserPlayList p = Robolectric.buildActivity(UserPlayList.class).setup().get();
        RecyclerView music = list(p, R.id.list_music_fav, 10);
        assertEquals(View.GONE, p.findViewById(R.id.warning_for_tipical_user).getVisibility());
        // Scrolling far past the end triggers the next page, and the second list call waits for
        // the eleventh row.
        music.scrollBy(0, 100000);
        list(p, R.id.list_music_fav, 11);
        View golden = row(music, 10);
        assertEquals("Golden Hour", text(golden, R.id.row_music_name_3));
        assertEquals(View.GONE, golden.findViewById(R.id.lock_list).getVisibility());
        golden.performClick();
        assertEquals("6", shadowOf(p).getNextStartedActivity().getStringExtra("ID"));

        p.findViewById(R.id.row_music_card_shuffle).performClick();
        assertEquals(ShuffleMusicPlayerOnline.class.getName(), started(shadowOf(p).getNextStartedActivity()));
        assertEquals("yuShuffle", app.getSharedPreferences("MusicSaver", 0).getString("MusicModel", null));
    }

    /**
     * The three parallel arrays are matched by index, so each button is checked against its own
     * category key and localized title, and their orders must stay in step. Switching off the
     * recovery_music default preference is then checked on a newly built FavList, whose removed
     * button must be GONE.
     */
    @Test
    public void favListOpensEachListAndHidesRemovedWhenSwitchedOff() {
        FavList f = Robolectric.buildActivity(FavList.class).setup().get();
        int[] buttons = {R.id.btt1, R.id.btt2, R.id.btt3, R.id.btt4, R.id.removed};
        String[] cates = {"cate_fav", "cate_bestFv", "cate_khFv", "cate_otherFv", "cate_remove"};
        int[] titles = {R.string.FL_all, R.string.FL_best, R.string.FL_kh, R.string.FL_other, R.string.FL_restore_music};
        for (int i = 0; i < buttons.length; i++) {
            f.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(f).getNextStartedActivity();
            assertEquals(ListFav.class.getName(), started(next));
            assertEquals(cates[i], next.getStringExtra("cate"));
            assertEquals(app.getString(titles[i]), next.getStringExtra("title"));
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("recovery_music", false).commit();
        assertEquals(View.GONE, Robolectric.buildActivity(FavList.class).setup().get().findViewById(R.id.removed).getVisibility());
    }

    /**
     * For a non-VIP user the collection row, labelled as a public collection, only shows the
     * VIP-lock toast, while the song row opens its detail with ID "8" and MusicFv "6". The same
     * row views are clicked again after only the preferences change, with no rebuild, so the lock
     * decision is made at click time. Empty credentials give the plain locked toast and start
     * nothing, and a VIP flag lets the collection open with MusicFv "9".
     */
    @Test
    public void listFavShowsTheUsersRowsAndLocksCollectionsForRegularUsersAndGuests() {
        signIn("reza", "0");
        ListFav l = listFav("cate_fav");
        RecyclerView rows = list(l, R.id.list_music, 2);
        View mix = row(rows, 0), golden = row(rows, 1);
        assertEquals("Road Trip Mix", text(mix, R.id.row_music_name_3));
        assertEquals(app.getString(R.string.Public_collocations), text(mix, R.id.row_music_view_3));
        mix.performClick();
        assertEquals(app.getString(R.string.Toast_locked_vip), ShadowToast.getTextOfLatestToast());
        golden.performClick();
        Intent detail = shadowOf(l).getNextStartedActivity();
        assertEquals(Detail_music_fav.class.getName(), started(detail));
        assertEquals("8", detail.getStringExtra("ID"));
        assertEquals("6", detail.getStringExtra("MusicFv"));
        signIn("", "");
        mix.performClick();
        assertEquals(app.getString(R.string.Toast_locked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(l).getNextStartedActivity());
        signIn("reza", "1");
        mix.performClick();
        assertEquals("9", shadowOf(l).getNextStartedActivity().getStringExtra("MusicFv"));
    }

    /**
     * A user with no favourites gets the no_result view. With the server stopped, a new ListFav
     * shows the connection-failure toast. The finally block restarts the server even if the wait
     * fails, so later tests can still reach it.
     */
    @Test
    public void listFavShowsNoResultWhenEmptyAndToastsWhenUnreachable() {
        signIn("nima", "0");
        View none = listFav("cate_fav").findViewById(R.id.no_result);
        Host.waitFor(() -> none.getVisibility() == View.VISIBLE);
        backend.BackendServer.stop();
        try {
            listFav("cate_fav");
            Host.waitFor(() -> app.getString(R.string.Toast_fail_connections).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend.BackendServer.start();
        }
    }

    /**
     * The single removed row is moved to the st3 list through the detail screen. It then leads the
     * three rows of cate_otherFv, and the removed list becomes empty.
     */
    @Test
    public void removedMusicMovedToAListAppearsInIt() {
        signIn("sara", "0");
        ListFav removed = listFav("cate_remove");
        row(list(removed, R.id.list_music, 1), 0).performClick();
        moveTo(shadowOf(removed).getNextStartedActivity(), R.id.st3);
        assertEquals("Old Road", text(row(list(listFav("cate_otherFv"), R.id.list_music, 3), 0), R.id.row_music_name_3));
        View none = listFav("cate_remove").findViewById(R.id.no_result);
        Host.waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    /**
     * Collections load ten cards in a two-column grid and page to twelve after a scroll. Comparing
     * the logo's left edge with the toolbar's right edge checks the header layout at the
     * w360dp-h640dp size set on the class. The last card opens Detail_music_fav with ID "9", the
     * same collection ID a VIP gets from ListFav.
     */
    @Test
    public void collectionsGridPagesToTwelveAndOpensDetail() {
        ListCollocations c = Robolectric.buildActivity(ListCollocations.class, new Intent(app, ListCollocations.class).putExtra("cate", "collocations")).setup().get();
        RecyclerView grid = list(c, R.id.list_collocations, 10);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(c.findViewById(R.id.ralrovia_lg).getLeft() > c.findViewById(R.id.sub_tools_bar).getRight());
        grid.scrollBy(0, 100000);
        list(c, R.id.list_collocations, 12);
        View last = row(grid, 11);
        assertEquals("Road Trip Mix", text(last, R.id.row_music_name_7));
        last.performClick();
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals(Detail_music_fav.class.getName(), started(detail));
        assertEquals("9", detail.getStringExtra("ID"));
    }
}
