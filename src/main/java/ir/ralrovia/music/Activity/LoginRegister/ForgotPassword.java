/*
 * Runs a two-step password reset screen. A tap on the recovery button checks that the username and
 * security answer fields are filled. Forgot then posts both to the reset endpoint, and an "ok"
 * reply opens AlertNewPass, whose dialog collects a new password and hands it to newPass for a
 * second post. When that post also replies "ok", the username and new password are written to the
 * UserProfile preferences and the screen closes. Both requests share the single wait dialog, and
 * every reply branch dismisses it on the UI thread.
 */
package ir.ralrovia.music.Activity.LoginRegister;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ForgotPassword extends AppCompatActivity {

    /**
     * wait is the progress dialog shared by both network calls; newPass holds the dialog built by
     * AlertNewPass and is replaced each time that method runs.
     */
    MaterialDialog wait,newPass;
    EditText forgot_username,enter_se_qu,new_pass_set;
    Button recovery_password,set_the_pass;
    ImageView close_activity;
    TextView Sub_activity;
    RelativeLayout activity_forgot_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Built once here and shown or dismissed per request. cancelable(true) lets the user close
        // the spinner, but nothing cancels the request, so its callback still runs and still
        // updates the screen.
        wait = new MaterialDialog.Builder(this)
                .content("Loading...")
                .contentColor(getResources().getColor(R.color.withe))
                .backgroundColor(getResources().getColor(R.color.black))
                .progress(true, 0)
                .cancelable(true)
                .build();

        close_activity=findViewById(R.id.close_activity);
        Sub_activity=findViewById(R.id.Sub_activity);
        close_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Sub_activity.setText(getResources().getString(R.string.LRF_restore_password));

        forgot_username=findViewById(R.id.forgot_username);
        enter_se_qu=findViewById(R.id.enter_se_qu);
        recovery_password=findViewById(R.id.recovery_password);

        // Fields are checked in order, so when both are empty only the username message appears. A
        // value made only of spaces is not empty and passes the check.
        recovery_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forgot_username.getText().toString().equals(""))
                {
                    Toast.makeText(ForgotPassword.this,getResources().getString(R.string.LRF_enter_usr),Toast.LENGTH_LONG).show();
                }
                else if (enter_se_qu.getText().toString().equals(""))
                {
                    Toast.makeText(ForgotPassword.this,getResources().getString(R.string.LRF_wrong_sec_question),Toast.LENGTH_LONG).show();
                }
                else {
                    Forgot(forgot_username.getText().toString(),enter_se_qu.getText().toString());
                }

            }
        });

    }

    /**
     * Posts the username and security answer as the multipart fields Username and Forgot, then
     * maps the plain-text reply to the UI. "ok" moves on to the new-password dialog, and "no" and
     * "null" both show the wrong-user message. Anything else, including an empty body, is treated
     * as a connection failure.
     */
    private void Forgot(String Username, String securityAnswer ) {
        wait.show();
        final AsyncHttpPost post = new AsyncHttpPost("https://music-app.example/music/forgot.php");
        // Five-second timeout; when it expires the callback receives a non-null exception and
        // takes the connection-failure branch.
        post.setTimeout(5*1000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", Username);
        body.addStringPart("Forgot", securityAnswer);
        post.setBody(body);
        // The callback runs on the HTTP library's own thread rather than the UI thread, so every
        // branch wraps its toast and dialog work in runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // Returning here keeps the exact string comparisons below from running when the
                // request failed and result holds no usable reply.
                if (e!=null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPassword.this,getResources().getString(R.string.Toast_fail_connections),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // Comparisons are exact, so a reply with surrounding whitespace or a leading byte
                // order mark falls through to the final else.
                if (result.equals("ok"))
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wait.dismiss();
                            // Username is passed on so the second request targets the same account
                            // whose answer was just accepted.
                            AlertNewPass(Username);
                        }
                    });
                }
                else if (result.equals("no"))
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPassword.this,getResources().getString(R.string.LRF_wrong_usr_or_pass),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                }
                else if (result.equals("null"))
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPassword.this,getResources().getString(R.string.LRF_wrong_usr_or_pass),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                }
                else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPassword.this,getResources().getString(R.string.Toast_fail_connections),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Second step of the reset: posts Username and NewPass. On "ok" it stores both in UserProfile
     * before closing the activity. "no" and any unrecognised reply show the update-error message,
     * and "null" asks the user to fill in the data.
     */
    private void newPass(String Username, String NewPass ) {
        wait.show();
        final AsyncHttpPost post = new AsyncHttpPost("https://music-app.example/music/up_pass.php");
        // Four-second timeout, one second shorter than the security-answer request in Forgot.
        post.setTimeout(4*1000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", Username);
        body.addStringPart("NewPass", NewPass);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                if (e!=null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPassword.this,getResources().getString(R.string.Toast_fail_connections),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                if (result.equals("ok"))
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes synchronously, so the stored username and password are
                            // in place before finish() closes the screen below.
                            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE).edit();
                            editor.putString("username",Username);
                            editor.putString("password",NewPass);
                            editor.commit();
                            Toast.makeText(ForgotPassword.this,getResources().getString(R.string.LRF_restored_password_success),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                            finish();
                        }
                    });
                }
                else if (result.equals("no"))
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPassword.this,getResources().getString(R.string.LRF_error_updating_pass),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                }
                else if (result.equals("null"))
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPassword.this,getResources().getString(R.string.LRF_fill_data),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                }
                else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForgotPassword.this,getResources().getString(R.string.LRF_error_updating_pass),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a dialog whose custom layout holds the new-password field and its button. The views
     * are looked up on the dialog because they belong to its custom view, not to the activity
     * layout.
     */
    private void AlertNewPass(final String Username) {
        newPass = new MaterialDialog.Builder(this)
                .customView(R.layout.new_password, false)
                .show();

        new_pass_set=newPass.findViewById(R.id.new_pass_set);
        set_the_pass=newPass.findViewById(R.id.set_the_pass);
        set_the_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after the request starts. The wait dialog shown by
                // newPass then stays on screen until a reply arrives.
                newPass(Username,new_pass_set.getText().toString());
                newPass.dismiss();
            }
        });

    }

    /**
     * Wraps the base context with Calligraphy so its font handling applies to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
