/*
 * Signs a user in and forwards to Splash. On start, it skips straight to Splash when UserProfile
 * already holds a non-empty username. Otherwise a tap on the login button validates the fields and
 * posts the credentials through Login. The same tap stops whichever online player the MusicSaver
 * preferences mark as active. A successful reply is a JSON array whose first object's ID,
 * Username, Password and VIP values are copied into UserProfile before Splash starts; the other
 * links open the reset, registration and help screens.
 */
package ir.ralrovia.music.Activity.LoginRegister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.ronash.pushe.Pushe;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.ralrovia.music.Activity.Splash;
import ir.ralrovia.music.Activity.WebView;
import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.Players.MusicPlayerOnline;
import ir.ralrovia.music.Players.ShuffleMusicPlayerOnline;
import ir.ralrovia.music.R;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Login extends AppCompatActivity {
    TextView forget_password,openRegisterActivity,help_center;
    Button login_login;
    EditText login_username,login_password;
    MaterialDialog wait;
    RelativeLayout login_layout;
    /**
     * sp is the UserProfile store that the reset screen also writes; MusicSaver holds the
     * MusicModel key that tells which player is in use.
     */
    SharedPreferences sp,oneTime,MusicSaver;
    ImageView down_icon,bg_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Pushe.initialize(this, true);
        MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        forget_password=findViewById(R.id.forget_password);
        login_username=findViewById(R.id.login_username);
        login_layout=findViewById(R.id.login_layout);
        login_password=findViewById(R.id.login_password);
        login_login=findViewById(R.id.login_login);
        openRegisterActivity=findViewById(R.id.openRegisterActivity);
        help_center=findViewById(R.id.help_center);
        down_icon=findViewById(R.id.down_icon);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_down);
        down_icon.setAnimation(animation);

        help_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // The help page opens in the in-app WebView activity, which reads the URL and NAME
            // extras for the page address and its title bar.
            Intent i=new Intent(Login.this,WebView.class);
            i.putExtra("URL","http://music-app.example/help");
            i.putExtra("NAME","Music Help Center");
            startActivity(i);

            }
        });

        // Not cancelable, so the spinner stays until one of the reply branches in Login dismisses
        // it.
        wait = new MaterialDialog.Builder(this)
                .content("Loading...")
                .contentColor(getResources().getColor(R.color.withe))
                .backgroundColor(getResources().getColor(R.color.black))
                .progress(true, 0)
                .cancelable(false)
                .build();

        sp=getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);

        try {
            // An existing session skips the form. When no username key exists, getString returns
            // null and the equals call throws; the catch absorbs it and the form stays. An empty
            // stored username also keeps the form.
            if (!sp.getString("username",null).equals(""))
            {
                Intent i=new Intent(this, Splash.class);
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Login.this, ForgotPassword.class);
                startActivity(i);
            }
        });

        login_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Username is checked before password, so only the first missing field is
                // reported.
                if (login_username.getText().toString().equals(""))
                {
                    Toast.makeText(Login.this,getResources().getString(R.string.LRF_enter_usr),Toast.LENGTH_LONG).show();
                }
                else if (login_password.getText().toString().equals(""))
                {
                    Toast.makeText(Login.this,getResources().getString(R.string.LRF_enter_pass),Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Login returns at once and the reply arrives later, so the player shutdown
                    // below runs before the server answers, whether or not the sign-in succeeds.
                    Login(login_username.getText().toString(),login_password.getText().toString());

                    try {
                        // A MusicModel of nShuffle selects the ordinary player and any other value
                        // selects the shuffle player. Each branch stops and clears that player's
                        // static mediaPlayer, hides the now-playing bar and closes the player
                        // activity. Any exception, such as a missing preference or no running
                        // player, is ignored and skips the remaining steps of that branch.
                        if (MusicSaver.getString("MusicModel",null).equals("nShuffle")) {
                            MusicPlayerOnline.mediaPlayer.stop();
                            MusicPlayerOnline.mediaPlayer=null;
                            MasterActivity.now_playing_layout.setVisibility(View.GONE);
                            MusicPlayerOnline.mainPlayerAcivity.finish();
                        } else {
                            ShuffleMusicPlayerOnline.mediaPlayer.stop();
                            ShuffleMusicPlayerOnline.mediaPlayer=null;
                            MasterActivity.now_playing_layout.setVisibility(View.GONE);
                            ShuffleMusicPlayerOnline.ShuffelPlayerAcivirty.finish();
                        }
                    } catch (Exception e) {}
                }
            }
        });

        openRegisterActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Login.this,Register.class);
                startActivity(i);
            }
        });
    }

    /**
     * Posts Username and Password as multipart fields with a seven-second timeout, and sorts the
     * reply into three cases. A body that is neither empty nor "null" is parsed as a user record;
     * "null", with or without a leading byte order mark, means bad credentials. An empty body is
     * treated as a connection failure.
     */
    private void Login(final String user, final String pass) {
        wait.show();
        final AsyncHttpPost post = new AsyncHttpPost("https://music-app.example/music/login.php");
        post.setTimeout(7*1000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", user);
        body.addStringPart("Password", pass);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // Transport errors, timeouts included, return early so result is never examined
                // when the request failed.
                if (e!=null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Login.this ,getResources().getString(R.string.Toast_fail_connections),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                if (!result.equals("") && !result.equals("null") && !result.equals("\uFEFFnull") )
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only the first array element is read. A reply that is not a JSON
                                // array, or that lacks any of the four keys, throws and is
                                // reported as a connection failure. Because commit comes after all
                                // four puts, such a failure leaves the stored profile unchanged.
                                JSONArray jsonArray=new JSONArray(result);
                                JSONObject jsonObject=jsonArray.getJSONObject(0);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("id",jsonObject.getString("ID"));
                                editor.putString("username",jsonObject.getString("Username"));
                                editor.putString("password",jsonObject.getString("Password"));
                                editor.putString("vip",jsonObject.getString("VIP"));
                                // commit is synchronous, so the new profile is on disk before
                                // Splash is started below.
                                editor.commit();

                            } catch (Exception parseError) {
                                parseError.printStackTrace();
                                Toast.makeText(Login.this ,getResources().getString(R.string.Toast_fail_connections),Toast.LENGTH_LONG).show();
                                wait.dismiss();
                                return;
                            }
                            Intent i=new Intent(Login.this,Splash.class);
                            startActivity(i);
                            finish();
                            wait.dismiss();
                        }
                    });

                }
                else if (result.equals("null") || result.equals("\uFEFFnull") ) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Login.this,getResources().getString(R.string.LRF_wrong_usr_or_pass_if_you_need_contact_us),Toast.LENGTH_LONG).show();
                            wait.dismiss();
                        }
                    });
                }
                else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Login.this ,getResources().getString(R.string.Toast_fail_connections),Toast.LENGTH_LONG).show();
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
