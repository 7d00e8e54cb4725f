/*
 * Collects a username, a password and a security answer, and posts them as a multipart form to the
 * registration endpoint once none of them is empty. While the request runs, a non-cancelable
 * progress dialog blocks the screen. The HTTP callback arrives off the main thread, so each
 * outcome is posted back with runOnUiThread. A reply of "ok" saves the credentials with a vip
 * value of "0" in the UserProfile preferences and restarts at Splash. A reply of "old" reports a
 * taken username, and any other reply or a network error reports a connection failure.
 */
package ir.ralrovia.music.Activity.LoginRegister;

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

import ir.ralrovia.music.Activity.Splash;
import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Register extends AppCompatActivity {
    /**
     * register_forgot holds the security answer, which is sent as the "Forgot" form part.
     */
    EditText register_username, register_password, register_forgot;
    Button register_register;
    ImageView close_activity;
    TextView Sub_activity;
    MaterialDialog wait;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        register_username = findViewById(R.id.register_username);
        register_password = findViewById(R.id.register_password);
        register_forgot = findViewById(R.id.register_forgot);
        register_register = findViewById(R.id.register_register);
        close_activity = findViewById(R.id.close_activity);
        Sub_activity = findViewById(R.id.Sub_activity);
        Sub_activity.setText(getResources().getString(R.string.LRF_register));
        close_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // cancelable(false) stops the user from closing the dialog during a request, so each
        // branch of the callback has to dismiss it itself.
        wait = new MaterialDialog.Builder(this)
                .content("Loading...")
                .contentColor(getResources().getColor(R.color.withe))
                .backgroundColor(getResources().getColor(R.color.black))
                .progress(true, 0)
                .cancelable(false)
                .build();

        // UserProfile is the preferences file from which GoToVip and SearchFragment later read the
        // "username" key written here.
        sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);

        register_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (username, password, security answer), and the first
                // empty field shows its toast and stops the chain. The text is not trimmed, so a
                // field of only spaces passes.
                if (register_username.getText().toString().equals("")) {
                    Toast.makeText(Register.this, getResources().getString(R.string.LRF_enter_usr), Toast.LENGTH_LONG).show();
                } else if (register_password.getText().toString().equals("")) {
                    Toast.makeText(Register.this, getResources().getString(R.string.LRF_enter_pass), Toast.LENGTH_LONG).show();
                } else if (register_forgot.getText().toString().equals("")) {
                    Toast.makeText(Register.this, getResources().getString(R.string.LRF_wrong_sec_question), Toast.LENGTH_LONG).show();
                } else {
                    Register(register_username.getText().toString(), register_password.getText().toString(), register_forgot.getText().toString());
                }
            }
        });
    }

    private void Register(final String user, final String pass, String securityAnswer) {
        wait.show();
        final AsyncHttpPost post = new AsyncHttpPost("https://music-app.example/music/register.php");
        // 7 * 1000 is a seven-second timeout in milliseconds.
        post.setTimeout(7 * 1000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", user);
        body.addStringPart("Password", pass);
        body.addStringPart("Forgot", securityAnswer);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // The early return keeps the reply checks below from running after a failed
                // request.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Register.this, getResources().getString(R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // The match is exact, so a reply such as "ok\n" falls to the failure branch.
                if (result.equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit writes synchronously, so the username is stored before Splash
                            // starts. A vip value of "0" marks the new account as not VIP.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("username", user);
                            editor.putString("password", pass);
                            editor.putString("vip", "0");
                            editor.commit();
                            wait.dismiss();
                            startActivity(new Intent(Register.this, Splash.class));
                            // finish takes the register screen off the back stack, so pressing
                            // back from Splash does not return here.
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only "old" selects the username-taken message. For example, a reply
                            // of "error" shows the connection-failure toast.
                            Toast.makeText(Register.this, getResources().getString(result.equals("old") ? R.string.LRF_username_taken : R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
