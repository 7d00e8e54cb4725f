/*
 * Robolectric tests of the artist page. Each test stores a profile and VIP flag in preferences and
 * builds the page from an intent with the artist's extras. It then waits for the track lists to
 * load and clicks rows and buttons, checking the intents started and the toasts shown. Which
 * branch runs depends on the preferences at click time: guest, non-VIP, VIP or first run. setUp
 * turns the first-run flag off, so only the test that clears it sees the tooltip overlay.
 */
package ir.ralrovia.music.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The artist page: details, tracks, links, follow, VIP locks and the first-run tooltip. */
@RunWith(AppRunner.class)
public class ArtistPageTest {
    /**
     * The application context owns the preferences the page reads, so writes made through it are
     * what the page sees.
     */
    Context app = RuntimeEnvironment.getApplication();
    ArtistPage page;

    @Before
    public void setUp() {
        Host.setUp();
        // FIRSTRUN4 set to false keeps the first-run tooltip from covering the page in every test
        // except the one that clears this preference.
        app.getSharedPreferences("FirstRun4", 0).edit().putBoolean("FIRSTRUN4", false).commit();
        // The default account is named but not VIP ("0"), which the lock checks in
        // refusedFollowBestTrackLocksAndWebLink start from.
        user("sara", "0");
    }

    /**
     * commit writes synchronously, so a click right after this call already sees the new account;
     * user("", "") stands for a guest.
     */
    private void user(String name, String vip) {
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", name).commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getVIP", vip).commit();
    }

    private void open(int id, String name, String searchWay, String web) {
        build(id, name, searchWay, web);
        // Both static track arrays must be non-empty before rows exist to look up; an artist with
        // no tracks never meets this, which is why that test calls build instead.
        Host.waitFor(() -> ArtistPage.items_New_Track_Select.length > 0 && ArtistPage.items_Popular_Track_Select.length > 0);
        // Idling the main looper for 100 ms runs queued UI work, so the RecyclerViews lay out
        // their rows before row() asks for holders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void build(int id, String name, String searchWay, String web) {
        // Follow is 107 - 7 * id, so id 2 gives 93, the count showsArtistTracksAndLinks expects.
        // Instagram is the lowercased name with spaces as underscores, so "Kian Rivers" becomes
        // "kian_rivers".
        Intent intent = new Intent(app, ArtistPage.class).putExtra("ID", "" + id).putExtra("ArtistUser", name).putExtra("SearchWay", searchWay)
                .putExtra("Cover", "").putExtra("About", name + " is an artist").putExtra("Instagram", name.toLowerCase().replace(' ', '_'))
                .putExtra("Web", web).putExtra("Follow", "" + (107 - 7 * id)).putExtra("Following", "no").putExtra("Position", "0").putExtra("Where", "");
        page = Robolectric.buildActivity(ArtistPage.class, intent).setup().get();
    }

    private View row(int list, int position, int id) {
        // findViewHolderForAdapterPosition returns only rows already laid out; if the row is
        // missing, the test fails with a NullPointerException.
        return ((RecyclerView) page.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private Intent click(View view) {
        view.performClick();
        // A null result means the click started no activity, which the VIP-lock assertions depend
        // on.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void showsArtistTracksAndLinks() {
        open(2, "Kian Rivers", "1", "");
        assertEquals("Kian Rivers", text(page.findViewById(R.id.artist_name)));
        assertEquals("Kian Rivers is an artist", text(page.findViewById(R.id.about_artist)));
        assertEquals("93 " + app.getString(R.string.ArtistPage_follower), text(page.findViewById(R.id.artist_follower)));
        assertEquals("Night Drive", text(row(R.id.list_new, 0, R.id.row_music_name_3)));
        assertEquals("210 " + app.getString(R.string.ArtistPage_times_played), text(row(R.id.list_porpular, 0, R.id.row_music_played_artist)));

        // With SearchWay "1", the default non-VIP user opens the first new track directly; with
        // SearchWay "0" in the next test, the same click is refused.
        Intent detail = click(row(R.id.list_new, 0, R.id.row_music_card_3));
        assertEquals(Detail_music_fav.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("ID"));
        assertEquals("Night Drive", detail.getStringExtra("Name"));

        // With no web link passed, the web button only shows a toast, while the Instagram button
        // builds its URL from the Instagram extra.
        assertEquals("http://instagram.com/_u/kian_rivers", click(page.findViewById(R.id.instagram_arp)).getDataString());
        page.findViewById(R.id.web_arp).performClick();
        assertEquals("Unavailable For This Artist !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedFollowBestTrackLocksAndWebLink() {
        // Artist 3 with SearchWay "0" and a web link: the backend refuses the follow and the track
        // rows are locked.
        open(3, "Mina Vale", "0", "http://music-app.example/help");
        View follow = page.findViewById(R.id.bt_follow);
        follow.performClick();
        // The button being enabled again is how the test knows the follow request has finished and
        // its toast has been shown.
        Host.waitFor(follow::isEnabled);
        assertEquals(app.getString(R.string.ArtistPage_not_added_page), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, follow.getVisibility());
        Intent web = click(page.findViewById(R.id.web_arp));
        assertEquals(WebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://music-app.example/help", web.getStringExtra("URL"));

        // The same two views are clicked under three accounts with different results, so the page
        // checks the stored account when the click happens, not when the row is bound.
        View newest = row(R.id.list_new, 0, R.id.row_music_card_3), popular = row(R.id.list_porpular, 0, R.id.card_popular);
        assertEquals(null, click(newest));
        assertEquals(app.getString(R.string.ArtistPage_collocations_for_vip_plz_register), ShadowToast.getTextOfLatestToast());
        // An empty name counts as a guest, who gets the register prompt instead of the VIP prompt.
        user("", "");
        assertEquals(null, click(popular));
        assertEquals(app.getString(R.string.ArtistPage_please_register), ShadowToast.getTextOfLatestToast());
        // With VIP "1", both lists open the same track, ID 6, the first row in each for artist 3.
        user("reza", "1");
        assertEquals("6", click(newest).getStringExtra("ID"));
        assertEquals("6", click(popular).getStringExtra("ID"));
    }

    @Test
    public void artistWithoutTracksEndsTheSpinnerAndShowsTheAbout() {
        // Artist 7 has no tracks, so open's wait would never succeed; the test waits for the
        // spinner instead.
        build(7, "Leo Hart", "0", "");
        View spinner = page.findViewById(R.id.avi);
        // The spinner being hidden marks the end of loading even when the track lists stay empty.
        Host.waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.about_artist).getVisibility());
    }

    @Test
    public void guestSeesTheTooltipOnlyOnceAndCannotFollow() {
        user("", "");
        // Clearing the preferences makes the page's first-run check take its default again, so the
        // tooltip appears.
        app.getSharedPreferences("FirstRun4", 0).edit().clear().commit();
        open(1, "Ava Stone", "0", "http://music-app.example/help");
        assertTrue(hasTooltip());
        // The read defaults to true, so this passes only if the page itself stored false after
        // showing the tooltip.
        assertFalse(app.getSharedPreferences("FirstRun4", 0).getBoolean("FIRSTRUN4", true));
        page.findViewById(R.id.bt_follow).performClick();
        assertEquals(app.getString(R.string.ArtistPage_please_join_for_follow), ShadowToast.getTextOfLatestToast());
        // Reopening in the same test shows that the stored false flag stops a second tooltip.
        open(1, "Ava Stone", "0", "http://music-app.example/help");
        assertFalse(hasTooltip());
    }

    private boolean hasTooltip() {
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        // The tooltip is detected as the decor view's last child being a TapTargetView.
        return decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView;
    }
}
