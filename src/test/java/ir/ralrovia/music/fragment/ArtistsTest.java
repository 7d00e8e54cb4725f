/*
 * Robolectric tests for the artist lists on MasterActivity's first tab, held by the fragment
 * tagged "tab0": the full list, the slider and the DJ list. They cover loading ten rows per page,
 * reloading after a failed load, resetting the paging when the view is recreated, and surviving a
 * destroy during loading. They also check that following or unfollowing on an artist page updates
 * the list row that opened it and the "Following" flag in the static lists of TvFragment or
 * SearchFragment. The tall screen qualifier lets the lists lay out several rows.
 */
package ir.ralrovia.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.Activity.ArtistPage;
import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Browsing artists and searching them, with follow / unfollow updating the row that opened the artist page. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ArtistsTest {
    Context app = RuntimeEnvironment.getApplication();
    MasterActivity master;

    @Before
    public void setUp() {
        Host.setUp();
        // Every test runs as the signed-in non-VIP user sara.
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "sara").putString("password", "sara1234").commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getVIP", "0").commit();
    }

    private void start() {
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
    }

    private RecyclerView list(int id) {
        return master.findViewById(id);
    }

    /**
     * Scrolls and lets 100 ms of main-thread work lay out the row. If the holder still is not
     * bound, findViewHolderForAdapterPosition returns null and the call throws.
     */
    private View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * Returns the intent the card started, which the tests pass to Robolectric to build the
     * ArtistPage.
     */
    private Intent openCard(RecyclerView list, int position) {
        row(list, position, R.id.row_music_card_artist).performClick();
        return shadowOf(master).getNextStartedActivity();
    }

    @Test
    public void listsLoadAndEachNextPageComesOnScrollingToTheEnd() {
        start();
        RecyclerView all = list(R.id.list_tv), slider = list(R.id.list_slider), dj = list(R.id.list_dj);
        // The first load gives 10 rows in the full list and 3 each in the slider and the DJ list.
        Host.waitFor(() -> all.getAdapter().getItemCount() == 10 && slider.getAdapter().getItemCount() == 3 && dj.getAdapter().getItemCount() == 3);
        assertEquals("Ava Stone", text(all, 0, R.id.row_music_name_artist));
        assertEquals("Mina Vale", text(slider, 2, R.id.row_artist_name_slider));
        assertEquals("79 " + app.getString(R.string.ArtistPage_follower), text(dj, 0, R.id.row_music_follower_dj));
        // Each scroll to the end loads one more page: 10, then 20, then 30, then 34, because the
        // last page holds four rows, so index 33 is the last artist.
        for (int rows : new int[]{20, 30, 34}) {
            all.scrollBy(0, 100000);
            Host.waitFor(() -> all.getAdapter().getItemCount() == rows);
        }
        assertEquals("Golnar Webb", text(all, 33, R.id.row_music_name_artist));
    }

    @Test
    public void failedLoadOffersReloadWhichFillsTheLists() {
        // The backend is stopped before the screen loads, so the load fails: the reload button
        // appears and the loading indicator is hidden. The finally block restarts the backend even
        // if an assertion fails.
        backend.BackendServer.stop();
        View reload;
        try {
            start();
            reload = master.findViewById(R.id.reload_playlist);
            Host.waitFor(() -> reload.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, master.findViewById(R.id.avi).getVisibility());
        } finally {
            backend.BackendServer.start();
        }
        // With the backend back up, reload fills the lists and hides its own button.
        reload.performClick();
        Host.waitFor(() -> list(R.id.list_tv).getAdapter().getItemCount() == 10 && list(R.id.list_dj).getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void aRecreatedViewStartsFromTheFirstPage() {
        start();
        RecyclerView all = list(R.id.list_tv);
        Host.waitFor(() -> all.getAdapter().getItemCount() == 10);
        all.scrollBy(0, 100000);
        Host.waitFor(() -> all.getAdapter().getItemCount() == 20);
        Fragment tab = master.getSupportFragmentManager().findFragmentByTag("tab0");
        // Detaching and attaching the tab recreates its view, and the full list starts again at 10
        // rows instead of the 20 it had reached.
        master.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        master.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        Host.waitFor(() -> list(R.id.list_tv).getAdapter().getItemCount() == 10);
        assertEquals("Ava Stone", text(list(R.id.list_tv), 0, R.id.row_music_name_artist));
    }

    @Test
    public void leavingBeforeTheListsArriveDoesNotCrash() {
        // A MasterActivity destroyed before its answers arrive must not crash when they come; a
        // new one then loads normally.
        Robolectric.buildActivity(MasterActivity.class).setup().pause().stop().destroy();
        start();
        Host.waitFor(() -> list(R.id.list_tv).getAdapter().getItemCount() == 10);
    }

    @Test
    public void followFromTheListUpdatesItsRow() {
        start();
        RecyclerView all = list(R.id.list_tv);
        Host.waitFor(() -> all.getAdapter().getItemCount() == 10);
        ArtistPage page = Robolectric.buildActivity(ArtistPage.class, openCard(all, 1)).setup().get();
        page.findViewById(R.id.bt_follow).performClick();
        Host.waitFor(() -> page.findViewById(R.id.bt_following).getVisibility() == View.VISIBLE);
        // The row that opened the page shows the new follower count, and the fragment's static
        // list marks the artist as followed.
        assertEquals("94", text(all, 1, R.id.row_music_follower_artist));
        assertEquals("yes", TvFragment.hashMaps_rap_Select.get(1).get("Following"));
        // A fresh MasterActivity shows the same count again, so the follow is held by the backend
        // and not only by the row.
        start();
        Host.waitFor(() -> list(R.id.list_tv).getAdapter().getItemCount() == 10);
        assertEquals("94", text(list(R.id.list_tv), 1, R.id.row_music_follower_artist));
    }

    @Test
    public void searchShowsCardsOpeningArtistPageWhoseUnfollowUpdatesTheRow() {
        start();
        master.findViewById(R.id.tab_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = master.findViewById(R.id.search_text);
        View search = master.findViewById(R.id.search_button), none = master.findViewById(R.id.no_result);
        // Searching with an empty field only toasts Search_enter_text.
        search.performClick();
        assertEquals(app.getString(R.string.Search_enter_text), ShadowToast.getTextOfLatestToast());

        field.setText("zzz");
        search.performClick();
        // A query with no match shows the no_result view; a later query that matches hides it
        // again.
        Host.waitFor(() -> none.getVisibility() == View.VISIBLE);

        field.setText("mina");
        search.performClick();
        RecyclerView results = list(R.id.list_search);
        Host.waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("Mina Vale", text(results, 0, R.id.row_music_name_artist));
        ArtistPage page = Robolectric.buildActivity(ArtistPage.class, openCard(results, 0)).setup().get();
        page.findViewById(R.id.bt_following).performClick();
        Host.waitFor(() -> page.findViewById(R.id.bt_follow).getVisibility() == View.VISIBLE);
        // Unfollowing from a search result updates that result's row and sets "Following" to "no"
        // in SearchFragment's static list.
        assertEquals("85", text(results, 0, R.id.row_music_follower_artist));
        assertEquals("no", SearchFragment.hashMaps_artist_Select.get(0).get("Following"));
    }
}
