/*
 * Robolectric tests of the music detail screen and the screens it opens. Each test builds the
 * detail screen from an intent whose Link extra holds one or more comma-separated URLs. The Model
 * extra chooses audio ("0"), video ("1") or album ("2"). The play or download button opens a
 * dialog, and its quality or album-row buttons either start a player, queue a download or toast.
 * The last test moves and removes favourites through the backend and reads ListFav's static list
 * to see the result.
 */
package ir.ralrovia.music.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import host.AppRunner;
import host.Host;
import ir.ralrovia.music.Players.MVideoPlayerOnline;
import ir.ralrovia.music.Players.MusicPlayerOnline;
import ir.ralrovia.music.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

/** Music detail (play, download, album rows, move / remove) and the download guide. */
@RunWith(AppRunner.class)
public class DetailMusicTest {
    /**
     * M is the media base URL; A and B are two quality variants, and AB joins them with a comma,
     * which is the form used for a track with two files.
     */
    static final String M = "http://music-app.example/media/", A = M + "song.wav?128", B = M + "song.wav?320", AB = A + "," + B;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
        // A stored username and password are needed for the favourite-list calls in the last test.
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "sara").putString("password", "sara1234").commit();
    }

    /**
     * NamesAlbum holds comma-separated titles that match the album links by position, so for
     * albums the N-th name labels the N-th link.
     */
    private Detail_music_fav open(String id, String name, String model, String link, String names) {
        Intent i = new Intent(app, Detail_music_fav.class).putExtra("ID", id).putExtra("Name", name).putExtra("Artist", "Ava Stone")
                .putExtra("Model", model).putExtra("Link", link).putExtra("Img", M + "single.png").putExtra("NamesAlbum", names)
                .putExtra("MusicText", "");
        return Robolectric.buildActivity(Detail_music_fav.class, i).setup().get();
    }

    /**
     * Clicks the opener, then the given button inside the latest dialog, and returns the intent
     * this queued, or null if none was started.
     */
    private Intent choose(Activity a, int opener, int button) {
        a.findViewById(opener).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private View albumRow(int position) {
        return row(ShadowDialog.getLatestDialog().findViewById(R.id.list_dl_album), position, R.id.row_dl_album_dl);
    }

    private View row(RecyclerView rv, int position, int id) {
        // The holder is created and bound directly, so the row can be read even if the dialog's
        // list was never laid out; every row is assumed to use view type 0.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return holder.itemView.findViewById(id);
    }

    private ListFav listFav(String cate, String... names) {
        ListFav list = Robolectric.buildActivity(ListFav.class, new Intent(app, ListFav.class).putExtra("cate", cate)).setup().get();
        // Waits until the static list has been filled, then compares the NameFv values in order
        // against the expected names.
        Host.waitFor(() -> !ListFav.hashMaps_List_Select.isEmpty());
        List<String> shown = new ArrayList<>();
        ListFav.hashMaps_List_Select.forEach(h -> shown.add((String) h.get("NameFv")));
        assertEquals(Arrays.asList(names), shown);
        return list;
    }

    private List<String> downloads() {
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        List<String> uris = new ArrayList<>();
        // Reads requests by id from 0 up to the request count, so the URIs come back in the order
        // they were queued; this assumes the ids start at 0 and run without gaps.
        for (long id = 0; id < dm.getRequestCount(); id++) {
            uris.add(((ShadowRequest) Shadow.extract(dm.getRequest(id))).getUri().toString());
        }
        return uris;
    }

    @Test
    public void playDialogOpensTheMusicPlayerWithTheChosenLinkAndClipsInTheVideoPlayer() {
        Detail_music_fav d = open("1", "Morning Light", "0", AB, "");
        // For audio, the 128 button passes the first link and the 320 button passes the second, as
        // the extra play_online.
        Intent low = choose(d, R.id.detail_music_play, R.id.alert_dl_128);
        assertEquals(MusicPlayerOnline.class.getName(), low.getComponent().getClassName());
        assertEquals(A, low.getStringExtra("play_online"));
        assertEquals(B, choose(d, R.id.detail_music_play, R.id.alert_dl_320).getStringExtra("play_online"));

        // Model "1" sends the choice to the video player under the extra mplay_online instead.
        Detail_music_fav clip = open("7", "Waves", "1", M + "clip.mp4?low," + M + "clip.mp4?up", "");
        Intent video = choose(clip, R.id.detail_music_play, R.id.alert_dl_128);
        assertEquals(MVideoPlayerOnline.class.getName(), video.getComponent().getClassName());
        assertEquals(M + "clip.mp4?low", video.getStringExtra("mplay_online"));

        // The audio player is started and allowed to play so the next check can show that choosing
        // a clip pauses the shared static MediaPlayer.
        Robolectric.buildActivity(MusicPlayerOnline.class, low).setup();
        Host.waitFor(() -> MusicPlayerOnline.mediaPlayer.isPlaying());
        MediaPlayer audio = MusicPlayerOnline.mediaPlayer;
        assertEquals(M + "clip.mp4?up", choose(clip, R.id.detail_music_play, R.id.alert_dl_320).getStringExtra("mplay_online"));
        assertFalse(audio.isPlaying());
    }

    @Test
    public void aSingleLinkOffersNoSecondFileToPlayDownloadOrOpen() {
        // With only one link, the dialogs hide the second-quality button, and the download dialog
        // also hides its web button.
        Detail_music_fav d = open("1", "Morning Light", "0", A, "");
        d.findViewById(R.id.detail_music_dl).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.alert_dl_web).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.alert_dl_320).getVisibility());
        d.findViewById(R.id.detail_music_play).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.alert_dl_320).getVisibility());
    }

    @Test
    public void downloadEnqueuesTheChosenLinkAndTheGuideOpensAndCloses() {
        Detail_music_fav d = open("1", "Morning Light", "0", AB, "");
        // 320 is queued before 128, so the expected download order is B then A.
        choose(d, R.id.detail_music_dl, R.id.alert_dl_320);
        choose(d, R.id.detail_music_dl, R.id.alert_dl_128);
        assertEquals(app.getString(R.string.DM_downloading_do_not_exit), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(B, A), downloads());

        Intent guide = choose(d, R.id.detail_music_dl, R.id.alert_dl_download_guide);
        HowDownloadMusic how = Robolectric.buildActivity(HowDownloadMusic.class, guide).setup().get();
        assertEquals(app.getString(R.string.HD_title), ((TextView) how.findViewById(R.id.Sub_activity)).getText().toString());
        how.findViewById(R.id.close_activity).performClick();
        assertTrue(how.isFinishing());
    }

    @Test
    public void albumRowsPlayTheirTrackButAZipOnlyToastsAndDownloads() {
        String[] links = {M + "song.wav?1", M + "song.wav?2", M + "album.zip"};
        // Three links with three names: two tracks and a zip, which the play dialog lists as three
        // rows.
        Detail_music_fav d = open("8", "First Light", "2", String.join(",", links), "Intro,Harbor,Full album (zip)");
        d.findViewById(R.id.detail_music_play).performClick();
        assertEquals(3, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dl_album)).getAdapter().getItemCount());
        // Row 1 plays links[1] under the title "Harbor", the second name, because names and links
        // are paired by index.
        albumRow(1).performClick();
        Intent play = shadowOf(d).getNextStartedActivity();
        assertEquals(links[1], play.getStringExtra("play_online"));
        assertEquals("Harbor", play.getStringExtra("play_name_music"));
        // The zip row in the play dialog starts nothing and only shows the toast checked below.
        albumRow(2).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("فایل به صورت زیپ است و قابلیت پخش ندارد.", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.detail_music_dl).performClick();
        // The same zip row in the download dialog queues the zip as the only download.
        albumRow(2).performClick();
        assertEquals(Arrays.asList(links[2]), downloads());
    }

    @Test
    public void movingOrRemovingAFavouriteChangesTheUsersListsAndUnknownMusicFails() {
        // In the other-favourites list, row 1 is "Waves", and its card opens detail with MusicFv
        // "7".
        ListFav list = listFav("cate_otherFv", "First Light", "Waves");
        row(list.findViewById(R.id.list_music), 1, R.id.row_music_card_3).performClick();
        Intent fromList = shadowOf(list).getNextStartedActivity();
        assertEquals("7", fromList.getStringExtra("MusicFv"));

        Detail_music_fav moved = Robolectric.buildActivity(Detail_music_fav.class, fromList).setup().get();
        // Choosing st1 moves the track, after which "Waves" heads the best-favourites list and the
        // screen closes.
        choose(moved, R.id.detail_music_fv_remove, R.id.st1);
        Host.waitFor(moved::isFinishing);
        assertEquals("موزیک انتقال پیدا کرد.", ShadowToast.getTextOfLatestToast());
        listFav("cate_bestFv", "Waves", "City Rain", "Morning Light");

        Detail_music_fav removed = open("1", "Morning Light", "0", AB, "");
        // Removing track 1 puts "Morning Light" at the end of the removed list.
        choose(removed, R.id.detail_music_fv_remove, R.id.delete_from_fav);
        Host.waitFor(removed::isFinishing);
        listFav("cate_remove", "Old Road", "Morning Light");

        // Track 99 is unknown to the backend, so the move fails with a toast and the screen stays
        // open.
        Detail_music_fav unknown = open("99", "Nothing", "0", AB, "");
        choose(unknown, R.id.detail_music_fv_remove, R.id.st2);
        Host.waitFor(() -> "خطا".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());

        // An HTML body in place of the expected reply must still close the waiting dialog.
        BackendServer.replies.put("change_playlist", "<html>Service Unavailable</html>");
        choose(unknown, R.id.detail_music_fv_remove, R.id.st3);
        Host.waitFor(() -> !unknown.wait.isShowing());
    }
}
