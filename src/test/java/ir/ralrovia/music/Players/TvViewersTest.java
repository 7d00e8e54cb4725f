/*
 * Robolectric tests for the two TV item screens, TvImageView and TvVideoPlayer, both opened with
 * the same item extras: "Model" is "0" for the video and "1" for the image. They check the title,
 * caption and view count, the shared text, the download request, the optional link button, and
 * whether an ad is shown for each kind of user.
 */
package ir.ralrovia.music.Players;

import static ir.ralrovia.music.Activity.PlaylistsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** The TV item viewers. */
@RunWith(AppRunner.class)
public class TvViewersTest {
    static final String IMG = "http://music-app.example/media/tv.png", CLIP = "http://music-app.example/media/clip.mp4";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
        // Each test starts as a non-VIP user.
        signIn("sara", "0");
    }

    /**
     * InstagramID carries "label,url"; an empty InstagramID means the item has no link.
     */
    private Activity open(boolean video, String caption, String link) {
        Class<? extends Activity> viewer = video ? TvVideoPlayer.class : TvImageView.class;
        Intent item = new Intent(app, viewer).putExtra("Title", "TV item 4").putExtra("Caption", caption).putExtra("View", "40")
                .putExtra("ImgURL", IMG).putExtra("VideoURL", CLIP).putExtra("InstagramID", link).putExtra("Model", video ? "0" : "1");
        return Robolectric.buildActivity(viewer, item).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int ads(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.adContainer)).getChildCount();
    }

    @Test
    public void viewersShowShareDownloadAndLinkTheItem() {
        // The download manager's shadow records requests in order. The image is opened first, so
        // request 0 is IMG and request 1 is CLIP.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 2; i++) {
            String url = i == 0 ? IMG : CLIP;
            Activity v = open(i == 1, "", "tv_page_4,http://music-app.example/help");
            assertEquals("TV item 4", text(v, R.id.Vtitle));
            // An empty caption hides the caption view entirely.
            assertEquals(View.GONE, v.findViewById(R.id.Vcaption).getVisibility());
            assertEquals("40 " + app.getString(R.string.tv_video_player_views), text(v, R.id.Vview));
            v.findViewById(R.id.share_tv_item).performClick();
            // Sharing starts a chooser, and the real share intent inside it carries "title\nmedia
            // URL".
            Intent shared = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("TV item 4\n" + url, shared.getStringExtra(Intent.EXTRA_TEXT));
            v.findViewById(R.id.download_tv_item).performClick();
            assertEquals(url, shadowOf(downloads.getRequest(i)).getUri().toString());
            assertEquals("tv_page_4", text(v, R.id.instagram_or_other_actions));
            v.findViewById(R.id.instagram_or_other_actions).performClick();
            assertEquals("http://music-app.example/help", shadowOf(v).getNextStartedActivity().getDataString());
            // An item with a link shows no ad, even to this non-VIP user.
            assertEquals(0, ads(v));
        }
    }

    @Test
    public void withoutLinkViewersShowAnAdExceptToVip() {
        // Each screen is checked three ways without a link: a non-VIP user sees one ad, a
        // signed-out user with empty strings also sees one, and a VIP user sees none.
        for (boolean video : new boolean[]{false, true}) {
            signIn("sara", "0");
            Activity v = open(video, "Caption of item 3", "");
            assertEquals("Caption of item 3", text(v, R.id.Vcaption));
            assertEquals(View.GONE, v.findViewById(R.id.instagram_or_other_actions).getVisibility());
            assertEquals(1, ads(v));
            signIn("", "");
            assertEquals(1, ads(open(video, "", "")));
            signIn("reza", "1");
            assertEquals(0, ads(open(video, "", "")));
        }
    }
}
