/*
 * Robolectric tests of sign-in, registration and password recovery against the test backend. A
 * single helper fills a screen's inputs in order, taps its submit button and returns any new
 * toast. This lets each test step through the validation order: username, then password or answer,
 * then the backend result. Success is shown by a Splash intent and the values saved in the
 * UserProfile preferences.
 */
package ir.ralrovia.music.Activity.LoginRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.Activity.Splash;
import ir.ralrovia.music.Activity.WebView;
import ir.ralrovia.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, register, password recovery, and their empty-field, wrong-answer and offline rules. */
@RunWith(AppRunner.class)
public class AccountTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests read the saved username, password and VIP flag through this handle to check what each
     * screen stored.
     */
    SharedPreferences profile = app.getSharedPreferences("UserProfile", 0);

    @Before
    public void setUp() {
        Host.setUp();
        // Each test starts with an empty username, so nobody is signed in.
        profile.edit().putString("username", "").commit();
    }

    private Login login() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Clicks the button, asserts that it started the given screen, and builds that screen from the
     * same intent.
     */
    private <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, assertOpened(from, screen)).setup().get();
    }

    private String toast(Activity a, String... fields) {
        // Input ids are followed by the submit button. Login has two inputs, Register has three
        // (name, password, security answer), and recovery has two (name, answer).
        int[] ids = a instanceof Login ? new int[]{R.id.login_username, R.id.login_password, R.id.login_login}
                : a instanceof Register ? new int[]{R.id.register_username, R.id.register_password, R.id.register_forgot, R.id.register_register}
                : new int[]{R.id.forgot_username, R.id.enter_se_qu, R.id.recovery_password};
        // Missing fields are set to "", so toast(register) submits all inputs blank.
        for (int i = 0; i < ids.length - 1; i++) {
            ((TextView) a.findViewById(ids[i])).setText(i < fields.length ? fields[i] : "");
        }
        // Toasts are counted before the click, so a toast left over from an earlier call is never
        // mistaken for this one.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(ids[ids.length - 1]).performClick();
        // A toast, a started activity or a finishing screen each counts as the submit's outcome.
        Host.waitFor(() -> ShadowToast.shownToastCount() > shown || shadowOf(a).peekNextStartedActivity() != null || a.isFinishing());
        return ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null;
    }

    private Intent assertOpened(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void signInSavesTheProfileAndOpensSplash() {
        Login login = login();
        // null means no toast, so the sign-in went straight to Splash.
        assertEquals(null, toast(login, "reza", "reza1234"));
        assertOpened(login, Splash.class);
        assertEquals("reza", profile.getString("username", null));
        assertEquals("reza1234", profile.getString("password", null));
        assertEquals("1", profile.getString("vip", null));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPasswordAndOffersHelp() {
        Login login = login();
        // The username is checked first: a blank name gives its toast even when a password is set.
        assertEquals(app.getString(R.string.LRF_enter_usr), toast(login, "", "reza1234"));
        assertEquals(app.getString(R.string.LRF_enter_pass), toast(login, "reza"));
        assertEquals(app.getString(R.string.LRF_wrong_usr_or_pass_if_you_need_contact_us), toast(login, "reza", "sara1234"));
        // A refused sign-in stores nothing, so the username is still the empty one from setUp.
        assertEquals("", profile.getString("username", null));
        login.findViewById(R.id.help_center).performClick();
        Intent help = assertOpened(login, WebView.class);
        assertEquals("http://music-app.example/help", help.getStringExtra("URL"));
        assertEquals("Music Help Center", help.getStringExtra("NAME"));
    }

    @Test
    public void malformedOrEmptyLoginReplyToastsTheFailureAndStays() {
        Login login = login();
        for (String reply : new String[]{"<b>error</b>", ""}) {
            // Each bad reply for "login" must toast the connection failure and close the waiting
            // dialog.
            backend.BackendServer.replies.put("login", reply);
            assertEquals(app.getString(R.string.Toast_fail_connections), toast(login, "reza", "reza1234"));
            assertFalse(login.wait.isShowing());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", profile.getString("username", null));
    }

    @Test
    public void registerStoresTheProfileOpensSplashAndTakesTheName() {
        Login login = login();
        Register register = open(login, R.id.openRegisterActivity, Register.class);
        assertEquals(app.getString(R.string.LRF_enter_usr), toast(register));
        assertEquals(app.getString(R.string.LRF_enter_pass), toast(register, "leila"));
        // Without a security answer, registration stops at the third check.
        assertEquals(app.getString(R.string.LRF_wrong_sec_question), toast(register, "leila", "leila123"));
        assertEquals(null, toast(register, "leila", "leila123", "red"));
        assertOpened(register, Splash.class);
        assertEquals("leila", profile.getString("username", null));
        assertEquals("leila123", profile.getString("password", null));

        // A second registration with the same name is refused as taken.
        Register again = open(login, R.id.openRegisterActivity, Register.class);
        assertEquals(app.getString(R.string.LRF_username_taken), toast(again, "leila", "other", "blue"));
    }

    @Test
    public void recoveryChecksTheAnswerThenSetsTheNewPassword() {
        ForgotPassword forgot = open(login(), R.id.forget_password, ForgotPassword.class);
        assertEquals(app.getString(R.string.LRF_enter_usr), toast(forgot, "", "blue"));
        // An empty answer gives the security-question toast, and a wrong answer gives the
        // wrong-user-or-password toast.
        assertEquals(app.getString(R.string.LRF_wrong_sec_question), toast(forgot, "sara"));
        assertEquals(app.getString(R.string.LRF_wrong_usr_or_pass), toast(forgot, "sara", "tehran"));
        ((TextView) forgot.findViewById(R.id.enter_se_qu)).setText("blue");
        forgot.findViewById(R.id.recovery_password).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.set_the_pass) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.new_pass_set)).setText("sara9999");
        dialog.findViewById(R.id.set_the_pass).performClick();
        Host.waitFor(forgot::isFinishing);
        assertEquals(app.getString(R.string.LRF_restored_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("sara9999", profile.getString("password", null));

        // The username is cleared again, as in setUp, before signing in with the new password.
        profile.edit().putString("username", "").commit();
        Login login = login();
        toast(login, "sara", "sara9999");
        assertOpened(login, Splash.class);
    }

    @Test
    public void unreachableServerToastsTheConnectionFailure() {
        String fail = app.getString(R.string.Toast_fail_connections);
        // With the backend stopped, every screen must toast the connection failure; finally
        // restarts it so later tests have a server.
        backend.BackendServer.stop();
        try {
            Login login = login();
            assertEquals(fail, toast(login, "reza", "reza1234"));
            assertEquals(fail, toast(open(login, R.id.openRegisterActivity, Register.class), "leila", "leila123", "red"));
            assertEquals(fail, toast(open(login, R.id.forget_password, ForgotPassword.class), "sara", "blue"));
        } finally {
            backend.BackendServer.start();
        }
    }
}
