/*
 * Exercises the main screen: tab buttons swap the one visible fragment, entry buttons start their
 * screens, and the now-playing bar follows a music player paged down from its own screen. setUp
 * signs out by writing empty credentials and VIP flag, then keeps the ActivityController so a test
 * can drive pause and resume. The bar tests read MusicPlayerOnline.mediaPlayer, a static field,
 * directly, so the order in which players are started matters.
 */
package ir.ralrovia.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.Activity.About;
import ir.ralrovia.music.Activity.Detail_music_fav;
import ir.ralrovia.music.Activity.FavList;
import ir.ralrovia.music.Activity.InviteActivity;
import ir.ralrovia.music.Activity.ListCollocations;
import ir.ralrovia.music.Activity.TvActivity;
import ir.ralrovia.music.Players.MVideoPlayerOnline;
import ir.ralrovia.music.Players.MusicPlayerOnline;
import ir.ralrovia.music.fragment.ProfileFragment;
import ir.ralrovia.music.fragment.SearchFragment;
import ir.ralrovia.music.fragment.TvFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, its tabs, entries and the now-playing bar. */
@RunWith(AppRunner.class)
public class MasterActivityTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept beside master so a test can move the same instance through later lifecycle steps.
     */
    ActivityController<MasterActivity> controller;
    MasterActivity master;

    @Before
    public void setUp() {
        Host.setUp();
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "").putString("password", "").commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getVIP", "").commit();
        controller = Robolectric.buildActivity(MasterActivity.class).setup();
        master = controller.get();
    }

    /**
     * Idling the main looper lets the fragment change made by the tap run before the visible
     * fragment is read.
     */
    private Fragment tab(int id) {
        master.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    /**
     * reduce((a, b) -> null) keeps a lone visible fragment as it is. Two or more reduce to null,
     * and Optional then throws NullPointerException, while none makes get() throw
     * NoSuchElementException, so this demands exactly one.
     */
    private Fragment shown() {
        return master.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).reduce((a, b) -> null).get();
    }

    /**
     * Taps an entry, checks it started the given class, and returns the intent for extra checks.
     */
    private Intent open(int id, Class<?> screen) {
        master.findViewById(id).performClick();
        Intent next = shadowOf(master).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * TvFragment shows at start and again for the artists tab; the collections entry also passes
     * cate "collocations".
     */
    @Test
    public void tabsSwitchTheFragmentAndEntriesOpenTheirScreens() {
        assertTrue(shown() instanceof TvFragment);
        assertTrue(tab(R.id.tab_search) instanceof SearchFragment);
        assertTrue(tab(R.id.tab_profile) instanceof ProfileFragment);
        assertTrue(tab(R.id.tab_artists) instanceof TvFragment);
        open(R.id.open_tv, TvActivity.class);
        open(R.id.open_fav_list, FavList.class);
        assertEquals("collocations", open(R.id.open_collections, ListCollocations.class).getStringExtra("cate"));
        open(R.id.open_invite, InviteActivity.class);
        open(R.id.open_about, About.class);
    }

    /**
     * Starts MusicPlayerOnline on a song URL and waits until the static player is playing before
     * paging down. It returns master's bar, which exists because master was built in setUp.
     */
    private View pagedDownBar() {
        Intent play = new Intent(app, MusicPlayerOnline.class).putExtra("play_online", "http://music-app.example/media/song.wav")
                .putExtra("play_name_music", "Morning Light").putExtra("play_name_artist", "Ava Stone");
        MusicPlayerOnline player = Robolectric.buildActivity(MusicPlayerOnline.class, play).setup().get();
        Host.waitFor(() -> MusicPlayerOnline.mediaPlayer.isPlaying());
        player.findViewById(R.id.page_down).performClick();
        return master.findViewById(R.id.now_playing_layout);
    }

    /**
     * The bar is visible first. A music-video detail then starts MVideoPlayerOnline through the
     * alert_dl_128 choice, and master is paused and resumed so the bar is evaluated again, after
     * which it is hidden. Forcing it visible and tapping either playPause or the bar must hide it
     * again without starting any screen.
     */
    @Test
    public void barWhosePlayerAMusicVideoReleasedHidesInsteadOfThrowing() {
        View bar = pagedDownBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        Intent detail = new Intent(app, Detail_music_fav.class).putExtra("ID", "7").putExtra("Name", "Waves").putExtra("Artist", "Ava Stone")
                .putExtra("Model", "1").putExtra("Link", "http://music-app.example/media/clip.mp4").putExtra("MusicText", "");
        Detail_music_fav clip = Robolectric.buildActivity(Detail_music_fav.class, detail).setup().get();
        clip.findViewById(R.id.detail_music_play).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dl_128).performClick();
        Robolectric.buildActivity(MVideoPlayerOnline.class, shadowOf(clip).getNextStartedActivity()).setup();
        controller.pause().resume();
        assertEquals(View.GONE, bar.getVisibility());
        for (int id : new int[]{R.id.playPause, R.id.now_playing_layout}) {
            bar.setVisibility(View.VISIBLE);
            master.findViewById(id).performClick();
            assertEquals(View.GONE, bar.getVisibility());
        }
        assertNull(shadowOf(master).getNextStartedActivity());
    }

    /**
     * The bar starts hidden and shows "name - artist" once the player is paged down. Each
     * playPause tap toggles the static player and swaps between the play and pause drawables.
     * Tapping the bar reopens the player with the current position, as a string, in skip_timer and
     * hides the bar.
     */
    @Test
    public void pagedDownPlayerShowsTheBarWhichPausesResumesAndReopensThePlayer() {
        assertEquals(View.GONE, master.findViewById(R.id.now_playing_layout).getVisibility());
        View bar = pagedDownBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Morning Light - Ava Stone", ((TextView) master.findViewById(R.id.title_now)).getText().toString());

        View playPause = master.findViewById(R.id.playPause);
        playPause.performClick();
        assertFalse(MusicPlayerOnline.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ios_96_play, shadowOf(playPause.getBackground()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(MusicPlayerOnline.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ios_96_pause, shadowOf(playPause.getBackground()).getCreatedFromResId());

        // Advancing the main looper clock 1500 ms lets playback move past zero, so the skip_timer
        // check uses a real position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        int position = MusicPlayerOnline.mediaPlayer.getCurrentPosition();
        assertTrue(position > 0);
        assertEquals(String.valueOf(position), open(R.id.now_playing_layout, MusicPlayerOnline.class).getStringExtra("skip_timer"));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
