/*
 * Tests TV items, live channels and the live web page for a signed-in regular user, reusing
 * PlaylistsTest's list and row helpers. tapItem builds a fresh TvActivity for every tap and waits
 * for its ten items, so a later tap sees reloaded data; the view-count check depends on that.
 */
package ir.ralrovia.music.Activity;

import static ir.ralrovia.music.Activity.PlaylistsTest.list;
import static ir.ralrovia.music.Activity.PlaylistsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.Players.TvImageView;
import ir.ralrovia.music.Players.TvVideoPlayer;
import ir.ralrovia.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** TV items, live channels and the live page. */
@RunWith(AppRunner.class)
public class TvTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
        PlaylistsTest.signIn("sara", "0");
    }

    private TvActivity tv() {
        return Robolectric.buildActivity(TvActivity.class).setup().get();
    }

    /**
     * Reads the started intent from the application shadow, not from the activity.
     */
    private Intent tapItem(int pos) {
        row(list(tv(), R.id.list_tv, 10), pos).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Item 0 opens TvImageView with title, view count "120" and its other extras, and item 1 opens
     * TvVideoPlayer with its caption and video URL. Tapping item 0 again on a rebuilt list must
     * show more than 120 views, so the earlier taps were counted.
     */
    @Test
    public void itemsOpenTheirViewerAndCountAView() {
        Intent image = tapItem(0);
        assertEquals(TvImageView.class.getName(), image.getComponent().getClassName());
        assertEquals("TV item 12", image.getStringExtra("Title"));
        assertEquals("120", image.getStringExtra("View"));
        Intent video = tapItem(1);
        assertEquals(TvVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("Caption of item 11", video.getStringExtra("Caption"));
        assertEquals("http://music-app.example/media/clip.mp4", video.getStringExtra("VideoURL"));
        Host.waitFor(() -> Integer.parseInt(tapItem(0).getStringExtra("View")) > 120);
    }

    @Test
    public void liveChannelOpensItsPage() {
        TvActivity t = tv();
        View channel = row(list(t, R.id.list_live_tv, 3), 0);
        assertEquals("Channel One", ((TextView) channel.findViewById(R.id.live_tv_name)).getText().toString());
        channel.performClick();
        Intent live = shadowOf(t).getNextStartedActivity();
        assertEquals("http://music-app.example/media/clip.mp4", live.getStringExtra("URL_Tv"));
        // The captured intent is handed to WebViewForTv, and the WebView shadow confirms it loaded
        // the URL_Tv value.
        WebViewForTv page = Robolectric.buildActivity(WebViewForTv.class, live).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.web_view_id_tv);
        assertEquals("http://music-app.example/media/clip.mp4", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The activity and the reload lookup happen while the server is stopped. The locals are
     * declared before try so they stay usable after finally restarts the server. Reload is tapped
     * only then, and the ten items must load and the button hide.
     */
    @Test
    public void unreachableServerOffersReloadWhichLoadsTheItems() {
        TvActivity t;
        View reload;
        backend.BackendServer.stop();
        try {
            t = tv();
            reload = t.findViewById(R.id.reload_tv);
            Host.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        } finally {
            backend.BackendServer.start();
        }
        reload.performClick();
        list(t, R.id.list_tv, 10);
        assertEquals(View.GONE, reload.getVisibility());
    }
}
