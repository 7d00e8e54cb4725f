/*
 * Covers invite codes, the upgrade screen and buying VIP. signIn stores credentials and the user's
 * own invite code. enterCode goes through the invite dialog. money reads the credit the invite
 * screen keeps in preferences, and waitToast waits for a toast containing a fragment. Server
 * replies arrive after the tap, so outcomes are awaited, except the own-code refusal, which is
 * asserted at once.
 */
package ir.ralrovia.music.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.GoToVip;
import ir.ralrovia.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite, upgrade to VIP and buy VIP. */
@RunWith(AppRunner.class)
public class VipTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Uses the same user + "1234" password rule as the other tests and stores the user's own code
     * under oneTime/getInviteCode.
     */
    private void signIn(String user, String code) {
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", user).putString("password", user + "1234").commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getInviteCode", code).commit();
    }

    private void enterCode(InviteActivity a, String code) {
        a.findViewById(R.id.enter_code).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_invite)).setText(code);
        d.findViewById(R.id.bt_invite).performClick();
    }

    /**
     * Credit is stored as a string under MyMoney/MyMoney, and "" is returned when it is absent.
     */
    private String money() {
        return app.getSharedPreferences("MyMoney", 0).getString("MyMoney", "");
    }

    /**
     * String.valueOf turns a missing toast (null) into "null", so contains does not throw while
     * waiting.
     */
    private void waitToast(String part) {
        Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
    }

    /**
     * The own code is shown and shared through an ACTION_SEND chooser. Each friend's code adds
     * 4500, giving "4500" and then "9000". Paying then opens UpgradeUserToVip and resets the
     * credit to "0", both stored and shown.
     */
    @Test
    public void inviteCodeSharedAndFriendsCodesCreditVip() {
        signIn("sara", "RL1K4Q");
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals("RL1K4Q", a.user_invite_code.getText().toString());
        a.send_my_code.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("RL1K4Q"));

        enterCode(a, "RL2M7T");
        Host.waitFor(() -> money().equals("4500"));
        assertTrue(a.money_charge.getText().toString().contains("4500"));
        enterCode(a, "RL3P2X");
        Host.waitFor(() -> money().equals("9000"));
        a.prepare_to_pay_in.performClick();
        assertEquals(UpgradeUserToVip.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", money());
        assertTrue(a.money_charge.getText().toString().startsWith("0 "));
    }

    /**
     * With 4500 stored, four cases are refused. The user's own code is refused without a server
     * round trip, since its toast is asserted immediately. Unknown and already-used codes are
     * refused after a reply. Paying with 4500 is refused as too little, so the payable amount is
     * above 4500 and at most 9000. Nothing starts and the credit is unchanged.
     */
    @Test
    public void ownUnknownAndUsedCodesAndTooLittleCreditAreRefused() {
        signIn("nima", "RL3P2X");
        app.getSharedPreferences("MyMoney", 0).edit().putString("MyMoney", "4500").commit();
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        enterCode(a, "RL3P2X");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("کد دعوت شماست"));
        enterCode(a, "RL9ZZZ");
        waitToast("چنین کد دعوتی یافت نشد");
        enterCode(a, "RL1K4Q");
        waitToast("یکبار استفاده کرده اید");
        a.prepare_to_pay_in.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("کافی نمی باشد"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("4500", money());
    }

    /**
     * The ref extra is shown on screen. Back is refused with a toast and the screen stays open.
     * Buying finishes the screen with the success toast, and a second tap on the same instance
     * then gets the upgrade-error toast.
     */
    @Test
    public void upgradeShowsRefRefusesBackAndMakesTheUserVip() {
        signIn("sara", "RL1K4Q");
        UpgradeUserToVip u = Robolectric.buildActivity(UpgradeUserToVip.class, new Intent(app, UpgradeUserToVip.class).putExtra("ref", "555")).setup().get();
        assertTrue(u.ref_id.getText().toString().contains("555"));
        u.onBackPressed();
        assertEquals(app.getString(R.string.UUV_do_not_back), ShadowToast.getTextOfLatestToast());
        assertFalse(u.isFinishing());
        u.buy_account.performClick();
        Host.waitFor(u::isFinishing);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.UUV_success_upgrade)));
        u.buy_account.performClick();
        waitToast(app.getString(R.string.UUV_error_up));
    }

    /**
     * With the default billing reply the user is told it is unpaid and nothing starts. Replacing
     * BackendServer.billing with a lambda returning "paid,123456789" makes the next tap open the
     * upgrade screen with the text after the comma as ref. peekNextStartedActivity waits without
     * consuming the intent that is checked next.
     */
    @Test
    public void billingUnpaidIsToldAndPaidOpensUpgradeWithItsRef() {
        signIn("sara", "RL1K4Q");
        GoToVip g = Robolectric.buildActivity(GoToVip.class).setup().get();
        g.findViewById(R.id.buy_vip).performClick();
        waitToast(app.getString(R.string.GTV_not_paid));
        assertNull(shadowOf(g).getNextStartedActivity());
        backend.BackendServer.billing = u -> "paid,123456789";
        g.findViewById(R.id.buy_vip).performClick();
        Host.waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(UpgradeUserToVip.class.getName(), next.getComponent().getClassName());
        assertEquals("123456789", next.getStringExtra("ref"));
    }
}
