/*
 * Robolectric tests of the launcher screen. Each run builds Splash and advances the main looper by
 * 2.5 s, then reads the next started activity. Stored preferences, the backend's control_user
 * reply and the shadowed network state decide the path: the main screen, a visible try-again
 * button or the no-internet screen.
 */
package ir.ralrovia.music.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The launcher screen. */
@RunWith(AppRunner.class)
public class LaunchTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
    }

    private Splash launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advancing the looper clock by 2.5 s runs any step Splash posted with a delay up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return splash;
    }

    private void signedIn(String username, String password) {
        // Setting FIRSTRUN to false plus a stored username and password takes Splash down the
        // account-check path instead of the first-run path.
        app.getSharedPreferences("FirstRun", 0).edit().putBoolean("FIRSTRUN", false).commit();
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", username).putString("password", password).commit();
    }

    @Test
    public void firstRunStoresDefaultsPlaysTheSoundAndOpensTheMainScreen() {
        Splash splash = launch();
        // The default here is null, so these asserts prove the first run wrote empty strings.
        assertEquals("", app.getSharedPreferences("UserProfile", 0).getString("username", null));
        assertEquals("", app.getSharedPreferences("oneTime", 0).getString("getVIP", null));
        assertTrue(splash.music.isPlaying());
        assertEquals(MasterActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserIsCheckedAndItsAccountStored() {
        signedIn("reza", "reza1234");
        Splash splash = launch();
        // The account check finishes after the looper has been advanced, so the test waits until
        // an activity is queued.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MasterActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences oneTime = app.getSharedPreferences("oneTime", 0);
        // VIP flag, invite code and request count are copied from the backend reply for this
        // account.
        assertEquals("1", oneTime.getString("getVIP", null));
        assertEquals("RL2M7T", oneTime.getString("getInviteCode", null));
        assertEquals("5", oneTime.getString("getRequest", null));
    }

    @Test
    public void refusedAccountOffersTryAgainWhichRestartsSplash() {
        // A wrong password makes the backend refuse the account, so Splash shows try-again instead
        // of moving on.
        signedIn("reza", "wrong");
        Splash splash = launch();
        View tryAgain = splash.findViewById(R.id.try_again);
        Host.waitFor(() -> tryAgain.getVisibility() == View.VISIBLE);
        tryAgain.performClick();
        assertEquals(Splash.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brokenOrEmptyAccountReplyOffersTryAgain() {
        signedIn("reza", "reza1234");
        // Replacing the control_user reply with an HTML fragment or an empty body must also end at
        // the try-again button.
        for (String reply : new String[]{"<b>error</b>", ""}) {
            backend.BackendServer.replies.put("control_user", reply);
            View tryAgain = launch().findViewById(R.id.try_again);
            Host.waitFor(() -> tryAgain.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void deviceWithoutMobileDataStartsOnWifi() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network info and wifi connected, startup still reaches the main screen.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(MasterActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineOpensNoInternetWhoseRetryReopensSplash() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types disconnected send the launch to the no-internet screen.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Splash splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NoInternetConnection.class.getName(), next.getComponent().getClassName());

        NoInternetConnection offline = Robolectric.buildActivity(NoInternetConnection.class, next).setup().get();
        offline.findViewById(R.id.retry_connection).performClick();
        assertEquals(Splash.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashSoundSwitchedOffStaysSilent() {
        // With splash_sound false in the default preferences, the sound is never created, so music
        // stays null.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("splash_sound", false).commit();
        assertEquals(null, launch().music);
    }
}
