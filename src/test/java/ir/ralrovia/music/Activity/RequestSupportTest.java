/*
 * Tests the music-request screen and the support screen. open writes credentials and the remaining
 * request count before building ReguestMusic. send types text, taps send and waits for one
 * expected toast, whose resource shows which branch ran. account reads the user's record straight
 * from the backend over HTTP, so the server-side count is checked apart from the app's own
 * display. The support tests tap a section, then a button in the dialog it opens, and inspect the
 * intent that follows.
 */
package ir.ralrovia.music.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Request music and support. */
@RunWith(AppRunner.class)
public class RequestSupportTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * The count is stored as a string under oneTime/getRequest; the screen shows it and the send
     * path lowers it.
     */
    private ReguestMusic open(String user, String requests) {
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", user).putString("password", user + "1234").commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getRequest", requests).commit();
        return Robolectric.buildActivity(ReguestMusic.class).setup().get();
    }

    /**
     * Sets the public text field and taps the public send button, then waits until the latest
     * toast equals the given string resource.
     */
    private void send(ReguestMusic rm, String text, int toast) {
        rm.text.setText(text);
        rm.send_request.performClick();
        Host.waitFor(() -> app.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Uses the same user + "1234" password rule as open and reads the whole body as UTF-8;
     * try-with-resources closes the stream.
     */
    private static String account(String user) throws Exception {
        try (InputStream in = new URL("http://music-app.example/music/control_user.php?Username=" + user + "&Password=" + user + "1234").openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * One send starting from 3 must show 2, store "2" locally and, in time, make the server record
     * hold "Request":"2".
     */
    @Test
    public void sentRequestLowersTheCountShownStoredAndOnTheServer() throws Exception {
        ReguestMusic rm = open("sara", "3");
        assertTrue(rm.number_of_request.getText().toString().contains("3"));
        send(rm, "Harbor Lights", R.string.RM_tnx_sent);
        assertTrue(rm.number_of_request.getText().toString().contains("2"));
        assertEquals("2", app.getSharedPreferences("oneTime", 0).getString("getRequest", null));
        // Any exception while fetching counts as "not yet", so a failed request keeps the wait
        // going instead of failing at once.
        Host.waitFor(() -> { try { return account("sara").contains("\"Request\":\"2\""); } catch (Exception e) { return false; } });
    }

    /**
     * Empty text gets the enter-name toast, and a title matching an earlier request gets the
     * old-request toast; neither spends a request, so the stored count stays "3".
     */
    @Test
    public void emptyTextAndAnOldRequestAreRefused() {
        ReguestMusic rm = open("sara", "3");
        send(rm, "", R.string.RM_enter_music_name);
        send(rm, "Blue Sky by Ava Stone", R.string.RM_old_rq);
        assertEquals("3", app.getSharedPreferences("oneTime", 0).getString("getRequest", null));
    }

    /**
     * A count of 0 makes send unclickable. With "1" stored locally, this user's send ends in the
     * failure toast and the local count stays "1".
     */
    @Test
    public void noRequestsLeftDisablesSendAndTheServerRefusesToo() {
        assertFalse(open("nima", "0").send_request.isClickable());
        ReguestMusic rm = open("nima", "1");
        assertTrue(rm.send_request.isClickable());
        send(rm, "Harbor Lights", R.string.Toast_fail_connections);
        assertEquals("1", app.getSharedPreferences("oneTime", 0).getString("getRequest", null));
    }

    /**
     * Replacing the request_music2 reply with non-JSON text checks that the failure path also
     * dismisses the wait dialog.
     */
    @Test
    public void unexpectedReplyClosesTheWaitAndToastsTheFailure() {
        backend.BackendServer.replies.put("request_music2", "<b>error</b>");
        ReguestMusic rm = open("sara", "3");
        send(rm, "Harbor Lights", R.string.Toast_fail_connections);
        assertFalse(rm.wait.isShowing());
    }

    /**
     * Every dialog button, action or close, must dismiss its dialog.
     */
    private Dialog dialog(Support s, int section, int button) {
        s.findViewById(section).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
        return d;
    }

    /**
     * Mail goes through a chooser that wraps an ACTION_SENDTO intent to the support address; the
     * body text is returned so callers can check it.
     */
    private String mailText(Support s, int section, int button) {
        dialog(s, section, button);
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
        return mail.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Both Telegram buttons start an ACTION_VIEW intent with the tg scheme. The mail body holds
     * the username, or a fixed fallback text once the username is emptied. The three close buttons
     * must start nothing.
     */
    @Test
    public void supportDialogsOpenTelegramAndMailAndClose() {
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "sara").commit();
        Support s = Robolectric.buildActivity(Support.class).setup().get();
        for (int[] tg : new int[][]{{R.id.publish_section, R.id.telegram_send_music}, {R.id.support_section, R.id.telegram_support}}) {
            dialog(s, tg[0], tg[1]);
            Intent view = shadowOf(s).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("tg", view.getData().getScheme());
        }
        assertTrue(mailText(s, R.id.support_section, R.id.email_support).contains("sara"));
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "").commit();
        assertTrue(mailText(s, R.id.publish_section, R.id.email_send_music).contains("کاربر مهمان"));
        dialog(s, R.id.call_section, R.id.close_dialog_call_us);
        dialog(s, R.id.publish_section, R.id.close_dialog_send);
        dialog(s, R.id.support_section, R.id.close_dialog_support);
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
