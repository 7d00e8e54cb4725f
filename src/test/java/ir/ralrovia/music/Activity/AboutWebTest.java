/*
 * Robolectric test of the About screen: it checks the version label, then clicks each link button
 * in turn and reads the intent it queued. The intent from the web button is then used to build the
 * WebView screen, whose title and loaded URL are checked.
 */
package ir.ralrovia.music.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** About and the web page screen. */
@RunWith(AppRunner.class)
public class AboutWebTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void aboutShowsVersionAndOpensWebInstagramAndTelegram() {
        About a = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("Version:7.0.1", a.version_name.getText().toString());
        a.instagram_about.performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is taken
        // before the next click; otherwise a later call would return an earlier intent.
        Intent insta = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, insta.getAction());
        assertTrue(insta.getDataString().contains("instagram.com"));
        a.telegram_about.performClick();
        Intent tg = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tg.getAction());
        assertEquals("tg", tg.getData().getScheme());

        a.web_about.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebView.class.getName(), web.getComponent().getClassName());
        // The WebView screen is built from the exact intent About started, so its title and loaded
        // URL must follow from that intent.
        WebView page = Robolectric.buildActivity(WebView.class, web).setup().get();
        assertEquals("SampleTunes", page.sub_tools_bar.getText().toString());
        assertEquals("http://sampletunes.example", shadowOf(page.webView).getLastLoadedUrl());
    }
}
