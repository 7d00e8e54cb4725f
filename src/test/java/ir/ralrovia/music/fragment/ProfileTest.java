/*
 * Robolectric tests for MasterActivity's profile tab when signed out, signed in and VIP. profile()
 * writes the user's name, a password of the name plus "1234", the VIP flag and a getRequest count
 * of 3. It builds the activity, waits until the three artist lists of the first tab hold data,
 * switches to the profile tab, and waits until its login view exists. Taps return the intent that
 * was started, or null when a click starts nothing.
 */
package ir.ralrovia.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.Activity.LoginRegister.ForgotPassword;
import ir.ralrovia.music.Activity.LoginRegister.Login;
import ir.ralrovia.music.Activity.ReguestMusic;
import ir.ralrovia.music.Activity.Setting;
import ir.ralrovia.music.Activity.Splash;
import ir.ralrovia.music.Activity.Support;
import ir.ralrovia.music.Activity.UserPlayList;
import ir.ralrovia.music.GoToVip;
import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile tab, signed out, signed in and VIP. */
@RunWith(AppRunner.class)
public class ProfileTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * The same two preference files that the app reads at start and that logout clears.
     */
    SharedPreferences user = app.getSharedPreferences("UserProfile", 0), oneTime = app.getSharedPreferences("oneTime", 0);
    MasterActivity master;

    @Before
    public void setUp() {
        Host.setUp();
    }

    private void profile(String username, String vip) {
        user.edit().putString("username", username).putString("password", username + "1234").commit();
        oneTime.edit().putString("getVIP", vip).putString("getRequest", "3").commit();
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // All three static lists of the first tab must be non-empty before the tab switch, so
        // their loads have completed first.
        Host.waitFor(() -> !TvFragment.hashMaps_rap_Select.isEmpty() && !TvFragment.hashMaps_slider_Select.isEmpty() && !TvFragment.hashMaps_dj_Select.isEmpty());
        master.findViewById(R.id.tab_profile).performClick();
        Host.waitFor(() -> master.findViewById(R.id.pr_login) != null);
    }

    /**
     * Returns null when the click opens no activity, for example when only a toast or a dialog
     * appears.
     */
    private Intent tap(int button) {
        master.findViewById(button).performClick();
        return shadowOf(master).getNextStartedActivity();
    }

    private void assertOpens(int button, Class<?> screen) {
        assertEquals(screen.getName(), tap(button).getComponent().getClassName());
    }

    private int visibility(int id) {
        return master.findViewById(id).getVisibility();
    }

    @Test
    public void signedOutHidesAccountButtonsAndRefusesThePlaylist() {
        // Empty name and VIP flag mean signed out: logout and buy are GONE, forgot is INVISIBLE,
        // and the playlist only toasts.
        profile("", "");
        assertEquals(View.GONE, visibility(R.id.pr_logout));
        assertEquals(View.GONE, visibility(R.id.pr_buy_account));
        assertEquals(View.INVISIBLE, visibility(R.id.pr_forgot));
        assertEquals(null, tap(R.id.pr_playlist));
        assertEquals(app.getString(R.string.Toast_playlist_access), ShadowToast.getTextOfLatestToast());
        assertOpens(R.id.pr_login, Login.class);
    }

    @Test
    public void vipUserSeesTheBadgeAndNoBuyButton() {
        // The VIP badge arrives later. Each round lets 250 ms of main-thread work run until the
        // image holds a bitmap, which must match ios_120_premium pixel for pixel.
        profile("reza", "1");
        assertEquals(View.GONE, visibility(R.id.pr_buy_account));
        ImageView badge = master.findViewById(R.id.img_acc);
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return badge.getDrawable() instanceof BitmapDrawable;
        });
        assertTrue(((BitmapDrawable) badge.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.ios_120_premium)));
    }

    @Test
    public void signedInUserReachesEveryScreenAndLogsOut() {
        profile("sara", "0");
        assertEquals("sara", ((TextView) master.findViewById(R.id.pr_login)).getText().toString());
        assertOpens(R.id.pr_buy_account, GoToVip.class);
        assertOpens(R.id.pr_playlist, UserPlayList.class);
        assertOpens(R.id.pr_forgot, ForgotPassword.class);
        assertOpens(R.id.pr_setting, Setting.class);
        assertOpens(R.id.pr_request_music, ReguestMusic.class);
        assertOpens(R.id.pr_support, Support.class);
        // Once signed in, the login view shows the username and is no longer clickable.
        assertEquals(false, master.findViewById(R.id.pr_login).isClickable());
        // Sharing the app starts a chooser that wraps an ACTION_SEND intent whose text contains
        // the app download link.
        Intent share = tap(R.id.pr_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://cdn.app-host.example/app/app.apk"));

        // Offline mode first opens a dialog. Its button opens the offline page and closes the
        // dialog.
        assertEquals(null, tap(R.id.pr_offline_mode));
        ShadowDialog.getLatestDialog().findViewById(R.id.active_the_offline_mode).performClick();
        assertEquals("http://app-host.example/offline", shadowOf(master).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertOpens(R.id.pr_logout, Splash.class);
        // getString returns null for a missing key, and null concatenates as "null", so an empty
        // result means that logout left all four keys present with empty values.
        assertEquals("", user.getString("username", null) + user.getString("password", null));
        assertEquals("", oneTime.getString("getVIP", null) + oneTime.getString("getRequest", null));
    }
}
