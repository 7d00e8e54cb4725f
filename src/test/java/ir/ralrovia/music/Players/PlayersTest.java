/*
 * Robolectric tests that drive the online music player, the music video player and the shuffle
 * player against the backend that Host.setUp starts and resets, where every media source reports a
 * length of 5000 ms. Each test builds a player activity from an intent that carries a track's
 * link, names, cover and lyrics. It then idles the main looper until the shared static player is
 * playing, clicks controls, and checks views, the clipboard, toasts, started intents and
 * MasterActivity's now-playing bar. Players, the seek bar, MasterActivity's bar views and
 * UserPlayList's favourites are static, so their state carries across activities and tests.
 */
package ir.ralrovia.music.Players;

import static ir.ralrovia.music.Players.MusicPlayerOnline.mediaPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.Activity.UserPlayList;
import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.R;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The music player, the music video player and the shuffle player. */
@RunWith(AppRunner.class)
public class PlayersTest {
    /**
     * Host.setUp gives every source a length of 5000 ms, so this track shows a total of 0:05 and
     * its seek bar runs from 0 to 5000.
     */
    static final String SONG = "http://music-app.example/media/song.wav";
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<MusicPlayerOnline> controller;

    @Before
    public void setUp() {
        Host.setUp();
        // The shuffle player is a static field, so it is cleared here to stop a player from an
        // earlier test from carrying over.
        ShuffleMusicPlayerOnline.mediaPlayer = null;
        // The default user is VIP ("1"), which is why the first half of adsOnlyForUsersWithoutVip
        // expects no ad views.
        signIn("reza", "1");
    }

    /**
     * Uses commit rather than apply, so both preference files are written before the next activity
     * is built and reads them.
     */
    private void signIn(String user, String vip) {
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", user).commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getVIP", vip).commit();
    }

    private Intent track(String link, String lyrics) {
        return new Intent(app, MusicPlayerOnline.class).putExtra("play_online", link).putExtra("play_name_music", "Morning Light")
                .putExtra("play_name_artist", "Ava Stone").putExtra("play_img", "http://music-app.example/media/single.png")
                .putExtra("play_music_text", lyrics);
    }

    /**
     * setup() takes the activity through create, start and resume. waitFor then runs the main
     * queue until the static player plays, and the controller is kept so a test can end this
     * activity's lifecycle later.
     */
    private MusicPlayerOnline play(String lyrics) {
        controller = Robolectric.buildActivity(MusicPlayerOnline.class, track(SONG, lyrics)).setup();
        Host.waitFor(() -> mediaPlayer.isPlaying());
        return controller.get();
    }

    /**
     * Runs pending main-thread work first, so a position changed by a click or a seek-bar callback
     * is settled before it is read.
     */
    private int position() {
        shadowOf(Looper.getMainLooper()).idle();
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Finds the favourite whose Name matches the title shown and checks that the player's source
     * is the first comma-separated part of its Link, so a Link of "a,b" must play "a". If no
     * favourite has that name, get() throws.
     */
    private String shuffled(ShuffleMusicPlayerOnline s) {
        Host.waitFor(() -> ShuffleMusicPlayerOnline.mediaPlayer.isPlaying());
        String name = text(s.findViewById(R.id.player_music_name_music));
        Object link = UserPlayList.hashMaps_musicFv_Select.stream().filter(m -> name.equals(m.get("Name"))).findFirst().get().get("Link");
        assertEquals(DataSource.toDataSource(link.toString().split(",")[0]), shadowOf(ShuffleMusicPlayerOnline.mediaPlayer).getDataSource());
        return name;
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void musicPlayerPlaysTheLinkPausesSeeksAndShowsTimes() {
        MusicPlayerOnline p = play("");
        assertEquals(DataSource.toDataSource(SONG), shadowOf(mediaPlayer).getDataSource());
        assertEquals("Morning Light", text(p.findViewById(R.id.player_music_name_music)));
        // Advancing 2500 ms gives a timer of 0:02, because the shown time keeps only whole
        // seconds. The total and the seek-bar maximum both come from the 5000 ms length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("0:02", text(p.findViewById(R.id.timer_music)));
        assertEquals("0:05", text(p.findViewById(R.id.time_music)));
        assertEquals(5000, MusicPlayerOnline.seek_bar.getMax());

        View toggle = p.findViewById(R.id.playorpause);
        // The first click pauses the playing track. The second click, further down, resumes it
        // after the seeks.
        toggle.performClick();
        assertFalse(mediaPlayer.isPlaying());
        // prev moves back to 0 and next moves to the end at 5000. A user change on the seek bar to
        // 1000 seeks the player to 1000.
        p.findViewById(R.id.prev).performClick();
        assertEquals(0, position());
        shadowOf(MusicPlayerOnline.seek_bar).getOnSeekBarChangeListener().onProgressChanged(MusicPlayerOnline.seek_bar, 1000, true);
        assertEquals(1000, position());
        p.findViewById(R.id.next).performClick();
        assertEquals(5000, position());
        toggle.performClick();
        assertTrue(mediaPlayer.isPlaying());

        // 65000 ms is 1 min 5 s, so "1:05". 3725000 ms is 1 h 2 min 5 s, so "1:2:05": minutes are
        // not padded once hours are shown, and seconds are always two digits.
        assertEquals("1:05", p.milliSecondsToTimer(65000));
        assertEquals("1:2:05", p.milliSecondsToTimer(3725000));
    }

    @Test
    public void lyricsAreShownAndCopiedOrSaidToBeMissing() {
        MusicPlayerOnline p = play("Verse one");
        p.findViewById(R.id.text_music).performClick();
        Dialog lyrics = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that the lyrics dialog, once laid out, is wider than nine tenths of the screen
        // width.
        assertTrue(lyrics.getWindow().getDecorView().getWidth() > app.getResources().getDisplayMetrics().widthPixels * 9 / 10);
        assertEquals("Verse one", text(lyrics.findViewById(R.id.text_music_in_dl)));
        lyrics.findViewById(R.id.copy_text_dialog).performClick();
        assertEquals("Verse one", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.MP_copy_lyric), ShadowToast.getTextOfLatestToast());

        // A second player with empty lyrics shows the MP_no_lyric text in the same dialog view.
        play("").findViewById(R.id.text_music).performClick();
        assertEquals(app.getString(R.string.MP_no_lyric), text(ShadowDialog.getLatestDialog().findViewById(R.id.text_music_in_dl)));
    }

    @Test
    public void coverDownloadAsksPermissionFirstAndPanelsOpen() {
        MusicPlayerOnline p = play("");
        // Without WRITE_EXTERNAL_STORAGE, the first click only shows an alert dialog and no toast.
        // Once the permission is granted, the same click toasts MP_dl_cover.
        p.findViewById(R.id.dl_cover_music).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.findViewById(R.id.dl_cover_music).performClick();
        assertEquals(app.getString(R.string.MP_dl_cover), ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.eq).performClick();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, shadowOf(p).getNextStartedActivity().getAction());
        // The volume button is only clicked; nothing about its result is asserted.
        p.findViewById(R.id.sound_vl).performClick();
    }

    @Test
    public void pagingDownShowsTheNowPlayingBarAndBackHidesIt() {
        // MasterActivity is built first so that its static now-playing views exist when the
        // player's page_down writes to them.
        Robolectric.buildActivity(MasterActivity.class).setup();
        MusicPlayerOnline p = play("");
        // page_down finishes the player screen while the music keeps playing, and the bar shows
        // "name - artist".
        p.findViewById(R.id.page_down).performClick();
        assertTrue(p.isFinishing());
        assertEquals(View.VISIBLE, MasterActivity.now_playing_layout.getVisibility());
        assertEquals("Morning Light - Ava Stone", MasterActivity.title_now.getText().toString());
        assertTrue(mediaPlayer.isPlaying());
        // After the activity is destroyed, its seek handler must hold no pending run callbacks.
        controller.pause().stop().destroy();
        assertFalse(p.seekHandler.hasCallbacks(p.run));

        // Keeps the first player, because starting a second track replaces the static field and
        // must stop the old player.
        MediaPlayer first = mediaPlayer;
        MusicPlayerOnline second = play("");
        assertFalse(first.isPlaying());
        second.findViewById(R.id.back_tools_bar).performClick();
        assertFalse(mediaPlayer.isPlaying());
        assertEquals(View.GONE, MasterActivity.now_playing_layout.getVisibility());
    }

    @Test
    public void aTrackThatFailsToLoadIsNeitherStartedNorResumed() {
        // A playing track is started first, so the later check also shows that the earlier player
        // is not left playing.
        play("");
        String gone = SONG + "?gone";
        // The shadow player throws IOException when this source is set, which simulates a track
        // that cannot load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("offline"));
        MusicPlayerOnline p = Robolectric.buildActivity(MusicPlayerOnline.class, track(gone, "")).setup().get();
        Host.waitFor(() -> !p.avi.isShown());
        View toggle = p.findViewById(R.id.playorpause);
        // Two toggle clicks, as pause then play, must not start the track that failed to load.
        toggle.performClick();
        toggle.performClick();
        Host.waitFor(() -> !p.avi.isShown());
        assertFalse(mediaPlayer.isPlaying());
    }

    @Test
    public void adsOnlyForUsersWithoutVip() {
        // The VIP user gets an empty ad container. A non-VIP user gets exactly one child in it.
        assertEquals(0, ((ViewGroup) play("").findViewById(R.id.adContainer)).getChildCount());
        signIn("sara", "0");
        assertEquals(1, ((ViewGroup) play("").findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void videoPlayerShowsTheClipAndStopsTheMusic() {
        Robolectric.buildActivity(MasterActivity.class).setup();
        MusicPlayerOnline audio = play("");
        String clip = "http://music-app.example/media/clip.mp4";
        // Opening the video player with a clip in mplay_online sets that URI on the VideoView,
        // stops the music and finishes the audio screen.
        MVideoPlayerOnline v = Robolectric.buildActivity(MVideoPlayerOnline.class, new Intent().putExtra("mplay_online", clip)).setup().get();
        assertEquals(clip, shadowOf((VideoView) v.findViewById(R.id.VideoView)).getVideoURIString());
        assertFalse(mediaPlayer.isPlaying());
        assertTrue(audio.isFinishing());
    }

    @Test
    public void shufflePlaysTheFavouritesOneAfterAnother() {
        signIn("sara", "0");
        Robolectric.buildActivity(MasterActivity.class).setup();
        UserPlayList list = Robolectric.buildActivity(UserPlayList.class).setup().get();
        // The non-VIP user's favourites come from the backend; the test waits until all six are
        // loaded.
        Host.waitFor(() -> UserPlayList.hashMaps_musicFv_Select.size() == 6);
        list.findViewById(R.id.row_music_card_shuffle).performClick();
        // Robolectric records the intent the shuffle card starts without launching it, so the test
        // builds the shuffle player from that intent.
        ShuffleMusicPlayerOnline s = Robolectric.buildActivity(ShuffleMusicPlayerOnline.class, shadowOf(list).getNextStartedActivity()).setup().get();
        String first = shuffled(s);
        assertEquals(R.drawable.ios_96_next, shadowOf(s.findViewById(R.id.next).getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("0:02", text(s.findViewById(R.id.timer_music)));
        assertEquals("0:05", text(s.findViewById(R.id.time_music)));
        s.findViewById(R.id.next).performClick();
        // After next, a different favourite must be playing, and it is checked against its Link in
        // the same way.
        String second = shuffled(s);
        assertNotEquals(first, second);

        s.findViewById(R.id.page_down).performClick();
        assertEquals(View.VISIBLE, MasterActivity.now_playing_layout.getVisibility());
        assertTrue(MasterActivity.title_now.getText().toString().startsWith(second + " - "));
        // A fresh shuffle activity with no intent extras is enough to press back, which nulls the
        // static player and hides the bar.
        Robolectric.buildActivity(ShuffleMusicPlayerOnline.class).setup().get().findViewById(R.id.back_tools_bar).performClick();
        assertNull(ShuffleMusicPlayerOnline.mediaPlayer);
        assertEquals(View.GONE, MasterActivity.now_playing_layout.getVisibility());
    }
}
