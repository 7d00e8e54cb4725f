/*
 * Completes a VIP upgrade: it shows a transaction reference passed in the launching intent, stops
 * whichever online music player is running, and on button press posts the stored username to the
 * server. The server's one-word reply picks a toast, and only "up" closes the screen. The back
 * button is replaced by a warning toast, so the user leaves through a successful upgrade. A
 * progress dialog covers the request and is dismissed on error and on each recognised reply.
 */
package ir.ralrovia.music.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.Players.MusicPlayerOnline;
import ir.ralrovia.music.Players.ShuffleMusicPlayerOnline;
import ir.ralrovia.music.R;
import ir.ralrovia.music.helper.LocaleHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UpgradeUserToVip extends AppCompatActivity {
    TextView ref_id;
    Button buy_account;
    SharedPreferences sp, MusicSaver;
    String what_is_user;
    MaterialDialog wait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is set before setContentView so the inflated layout uses it; a true language
        // preference selects "fr", otherwise LocaleHelper gets an empty string.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("language", false)) {
            LocaleHelper.setLocale(getApplicationContext(), "fr");
        } else {
            LocaleHelper.setLocale(getApplicationContext(), "");
        }
        setContentView(R.layout.upgrade_user_to_vip);
        ref_id = (TextView) findViewById(R.id.ref_id);
        buy_account = (Button) findViewById(R.id.buy_account);
        sp = getApplicationContext().getSharedPreferences("UserProfile", 0);
        MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", 0);

        // Indeterminate dialog shown during upUser; cancelable, so the user can close it if no
        // handled reply arrives.
        wait = new MaterialDialog.Builder(UpgradeUserToVip.this)
                .content("Loading...")
                .contentColor(getResources().getColor(R.color.withe))
                .backgroundColor(getResources().getColor(R.color.black))
                .progress(true, 0)
                .cancelable(true)
                .build();

        // Stops the player matching the saved MusicModel ("nShuffle" the ordinary online player,
        // anything else the shuffle player), hides the now-playing bar and finishes that player's
        // activity. Any exception, such as no saved model or no player started, is swallowed so
        // the screen still opens.
        try {
            if (MusicSaver.getString("MusicModel", null).equals("nShuffle")) {
                MusicPlayerOnline.mediaPlayer.stop();
                MusicPlayerOnline.seek_bar.cancelLongPress();
                MasterActivity.now_playing_layout.setVisibility(View.GONE);
                MusicPlayerOnline.mainPlayerAcivity.finish();
            } else {
                ShuffleMusicPlayerOnline.mediaPlayer.stop();
                ShuffleMusicPlayerOnline.seek_bar.cancelLongPress();
                MasterActivity.now_playing_layout.setVisibility(View.GONE);
                ShuffleMusicPlayerOnline.ShuffelPlayerAcivirty.finish();
            }
        } catch (Exception e) {
        }


        try {
            Bundle extras = getIntent().getExtras();
            // Reference from the "ref" extra, with a built-in default when the key is missing; a
            // missing extras bundle throws and leaves the label unset.
            String get_ref = extras.getString("ref", "63528491394");
            ref_id.setText("شماره تراکنش  : " + get_ref);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            buy_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Username is read at click time from the UserProfile preferences, not in
                    // onCreate.
                    what_is_user = sp.getString("username", null);
                    upUser(what_is_user);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the username and maps the plain-text reply: "up" succeeds, while "ccd", "nup" and
     * "wrong" each show their own message; any other reply leaves the dialog showing. The callback
     * runs off the UI thread, so toasts and dialog calls are posted with runOnUiThread.
     */
    private void upUser(String username) {
        wait.show();
        AsyncHttpPost post = new AsyncHttpPost("https://app-server.example/music/upgrade_user_ac2.php");
        post.setTimeout(4000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", username);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.UUV_error), Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // Success shows a toast, dismisses the dialog, finishes the screen and then shows
                // the UUV_ex_login message; the catch repeats the same two steps.
                if (result.equals("up")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.UUV_success_upgrade), Toast.LENGTH_LONG).show();
                            wait.dismiss();
                            try {
                                finish();
                                Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.UUV_ex_login), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                finish();
                                Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.UUV_ex_login), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else if (result.equals("ccd")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.UUV_error_up), Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                } else if (result.equals("nup")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.UUV_ac_not_up), Toast.LENGTH_LONG).show();
                            wait.dismiss();

                        }
                    });
                } else if (result.equals("wrong")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.UUV_error), Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * super is not called, so back never closes the activity; only a toast is shown.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(UpgradeUserToVip.this, getResources().getString(R.string.UUV_do_not_back), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
