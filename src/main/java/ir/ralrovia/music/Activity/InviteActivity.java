/*
 * Manages an invite-credit balance, stored as a string under "MyMoney" in the MyMoney preferences
 * file. The screen shows the user's own code from the oneTime preferences, lets them share it
 * (which also posts a share count), and lets them enter a friend's code. Entering a code runs two
 * POSTs in sequence: invite_code_used checks the code against this username, and only its "ok"
 * reply starts SendInviteCodeToServer, whose "old" reply adds 4500 to the balance.
 * prepare_to_pay_in opens UpgradeUserToVip once the balance reaches 9000 and then zeroes it.
 * Network callbacks post every view change through runOnUiThread.
 */
package ir.ralrovia.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InviteActivity extends AppCompatActivity {

    TextView user_invite_code, money_charge;
    Button bt_invite, enter_code, send_my_code, prepare_to_pay_in;
    String my_invite_code;
    SharedPreferences sp;
    EditText et_invite;
    MaterialDialog enter_invite_code;
    ImageView back_tools_bar;
    MaterialDialog wait;
    SharedPreferences save_my_money;
    /**
     * count is scratch space for the new balance in both the pay and the credit paths. saved_money
     * holds the parsed previous balance only while a credit is applied.
     */
    int count = 0;
    int saved_money;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_activity);
        // One wait dialog is built here, and both network methods show and dismiss it.
        // cancelable(true) lets the user close it with back while a request is still pending.
        wait = new MaterialDialog.Builder(this)
                .content("Loading...")
                .contentColor(getResources().getColor(R.color.withe))
                .backgroundColor(getResources().getColor(R.color.black))
                .progress(true, 0)
                .cancelable(true).build();

        user_invite_code = findViewById(R.id.user_invite_code);
        back_tools_bar = findViewById(R.id.back_tools_bar);
        enter_code = findViewById(R.id.enter_code);
        prepare_to_pay_in = findViewById(R.id.prepare_to_pay_in);
        money_charge = findViewById(R.id.money_charge);
        send_my_code = findViewById(R.id.send_my_code);


        // A missing getInviteCode entry yields an empty string, and that string is then displayed
        // and shared as the code.
        my_invite_code = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE).getString("getInviteCode", "");
        user_invite_code.setText(my_invite_code);
        send_my_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share count is posted before the chooser opens and is never awaited, so it
                // is sent even if the user cancels the share sheet.
                shareCounter(1);
                Toast.makeText(getApplicationContext(), "چند لحظه صبر کنید ...", Toast.LENGTH_SHORT).show();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The message embeds my_invite_code as it was read in onCreate.
                share.putExtra(Intent.EXTRA_TEXT, "با این لینک تو SampleTunes ثبت نام کن و 4500 تومان اعتبار هدیه بگیر." +
                        "    " + "با SampleTunes جدیدترین موزیک های روز رو گوش بده" +
                        "             " + "با اعتباری که میگیری میتونی حساب VIP رایگان به مدت 33 روز رو فعال کنی\n" + "لینک دانلود اپلیکیشن :" +
                        "   \n  " + "http://cdn.sampletunes.example/app/sampletunes.apk" + " \n" + "کد دعوت من :" + " \n" + "MyInviteCode:" + "\n" + my_invite_code);
                startActivity(Intent.createChooser(share, "اشتراک گذاری با :"));
            }
        });
        back_tools_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        enter_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertEnterInviteCode();
            }
        });

        save_my_money = getApplicationContext().getSharedPreferences("MyMoney", Context.MODE_PRIVATE);
        // A missing or empty balance shows 0. Any other stored text is shown as-is, without
        // parsing.
        if (save_my_money.getString("MyMoney", "").equals("")) {
            money_charge.setText("0" + " تومان");
        } else {

            money_charge.setText(save_my_money.getString("MyMoney", "") + " تومان ");
        }

        prepare_to_pay_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // For example, a stored "13500" passes the 9000 check, starts UpgradeUserToVip
                    // and then stores "0". A stored "4500" shows the insufficient-credit toast. A
                    // missing or non-numeric value makes parseInt throw NumberFormatException, and
                    // the catch shows that same toast.
                    if (Integer.parseInt(save_my_money.getString("MyMoney", "")) >= 9000) {

                        Intent ac = new Intent(InviteActivity.this, UpgradeUserToVip.class);
                        startActivity(ac);
                        // The balance is zeroed right after startActivity and before the upgrade
                        // screen does anything. The whole balance is cleared, not just 9000, so
                        // coming back from that screen does not restore it.
                        count = 0;
                        money_charge.setText(count + " تومان ");
                        SharedPreferences.Editor editor = save_my_money.edit();
                        editor.putString("MyMoney", String.valueOf(count));
                        editor.apply();

                    } else {

                        Toast.makeText(InviteActivity.this, "اعتبار حساب شما کافی نمی باشد ... ", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception v) {

                    Toast.makeText(InviteActivity.this, "اعتبار حساب شما کافی نمی باشد ... ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void invite_code_used(String UsernameIn, String InviteCode) {

        // Asks the server whether InviteCode may be used by UsernameIn. The "ok" reply chains into
        // SendInviteCodeToServer; "no" and "old" only show a toast and dismiss the wait dialog.
        wait.show();

        final AsyncHttpPost post = new AsyncHttpPost("https://sampletunes.example/music/invite_code_used.php");
        // After 5000 ms a timeout arrives as a non-null e and takes the failure branch below.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("UsernameIn", UsernameIn);
        body.addStringPart("InviteCodeUsedR", InviteCode);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {

                // Toasts and dialogs must be touched on the UI thread, which is why every branch
                // wraps its work in runOnUiThread rather than calling the views directly.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(InviteActivity.this, getResources().getString(R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                            wait.dismiss();

                        }
                    });

                    e.printStackTrace();
                    return;
                } else {
                    if (result.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                wait.dismiss();
                                enter_invite_code.dismiss();
                                // The code is read again from et_invite, which relies on
                                // AlertEnterInviteCode having set et_invite and enter_invite_code.
                                // The second request starts only after this first one has replied
                                // "ok".
                                SendInviteCodeToServer(et_invite.getText().toString());
                            }
                        });

                    } else if (result.equals("no")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(InviteActivity.this, "چنین کد دعوتی یافت نشد ...", Toast.LENGTH_LONG).show();

                                wait.dismiss();
                            }
                        });
                    } else if (result.equals("old")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(InviteActivity.this, "شما از این کد یکبار استفاده کرده اید ...", Toast.LENGTH_LONG).show();

                                wait.dismiss();
                            }
                        });
                    }
                }
            }
        });

    }

    private void SendInviteCodeToServer(String inCode) {
        // Second step: posts the code alone. Only the "old" reply credits the balance; the "ok"
        // and "no" replies show the same code-not-found toast.
        wait.show();

        final AsyncHttpPost post = new AsyncHttpPost("https://sampletunes.example/music/analyzeCode.php");
        // Same 5000 ms timeout as the first step; a failure shows the connection toast and leaves
        // the balance unchanged.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("InviteCode", inCode);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {

                if (e != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(InviteActivity.this, getResources().getString(R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                            wait.dismiss();

                        }
                    });

                    e.printStackTrace();
                    return;
                } else {
                    if (result.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(InviteActivity.this, "چنین کد دعوتی یافت نشد ...", Toast.LENGTH_LONG).show();

                                wait.dismiss();
                            }
                        });
                    } else if (result.equals("no")) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(InviteActivity.this, "چنین کد دعوتی یافت نشد ...", Toast.LENGTH_LONG).show();

                                wait.dismiss();
                            }
                        });
                    } else if (result.equals("old")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(InviteActivity.this, "حساب شما شارژ شد.", Toast.LENGTH_LONG).show();

                                wait.dismiss();
                                try {
                                    // For example, a stored "9000" parses to 9000, becomes 13500,
                                    // is shown, and is written back with apply(), which saves in
                                    // the background.
                                    saved_money = Integer.parseInt(save_my_money.getString("MyMoney", ""));
                                    count = saved_money + 4500;
                                    money_charge.setText(count + " تومان ");
                                    SharedPreferences.Editor editor = save_my_money.edit();
                                    editor.putString("MyMoney", String.valueOf(count));
                                    editor.apply();

                                } catch (Exception rt) {
                                    // A missing or non-numeric balance makes parseInt throw, so
                                    // the balance restarts at 4500 rather than adding to the
                                    // unreadable value.
                                    count = 4500;
                                    money_charge.setText(count + " تومان ");
                                    SharedPreferences.Editor editor = save_my_money.edit();
                                    editor.putString("MyMoney", String.valueOf(count));
                                    editor.apply();

                                }
                            }
                        });
                    }
                }

            }
        });

    }

    private void shareCounter(int ID) {
        // Posts ID to the share counter with a 3000 ms timeout. The reply is ignored, and a
        // failure is only printed, since the runnable posted to the UI thread is empty.
        final AsyncHttpPost post = new AsyncHttpPost("https://sampletunes.example/music/countShare.php");
        post.setTimeout(3000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("ID", String.valueOf(ID));
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {

                if (e != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });

                    e.printStackTrace();
                    return;
                }

            }
        });

    }

    private void AlertEnterInviteCode() {
        // Each click builds a new dialog and reassigns enter_invite_code and et_invite, and the
        // "ok" branch of invite_code_used later dismisses and reads exactly these.
        enter_invite_code = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_enter_in_code, false)
                .show();

        et_invite = enter_invite_code.findViewById(R.id.et_invite);
        bt_invite = enter_invite_code.findViewById(R.id.bt_invite);
        bt_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is exact string equality, so the user's own code with extra spaces or
                // different letter case is not caught here and is sent to the server.
                if (et_invite.getText().toString().equals(my_invite_code)){

                    Toast.makeText(InviteActivity.this, "این کد دعوت شماست باید کد دعوت دوستان خود را وارد کنید.", Toast.LENGTH_LONG).show();


                }else {
                    // The username is read from UserProfile preferences on each click; with no
                    // stored username, null is what gets passed on.
                    sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
                    invite_code_used(sp.getString("username", null), et_invite.getText().toString());

                }

            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy has to wrap the base context before inflation so that its fonts apply to
        // this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
