/*
 * Runs the startup screen: it fades in the logo, seeds preference stores on first launch, checks
 * for a mobile or Wi-Fi connection and routes the user after a 2500 ms delay. With no connection
 * it opens NoInternetConnection, and with no stored username it opens MasterActivity. Otherwise
 * getUserInfo checks the stored credentials with the server and copies the VIP, InviteCode and
 * Request values into oneTime before opening MasterActivity. A failed or empty reply reveals
 * try_again, whose click restarts Splash. anim_show must run before any reply arrives because it
 * binds try_again.
 */
package ir.ralrovia.music.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.ronash.pushe.Pushe;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Splash extends AppCompatActivity {

    MediaPlayer music;
    /**
     * Delay in ms before routing; the 2000 ms logo fade ends within it.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2500;
    /**
     * Public static, so the class keeps the stores opened here. sp is UserProfile, which holds the
     * credentials, and oneTime holds the server-supplied values as strings.
     */
    public static SharedPreferences sp,oneTime;
    ImageView logo_s;
    TextView try_again,title_splash ;
    int fadeInDuration = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screan);
        // Pushe is initialized on every start of this screen, including restarts from try_again.
        Pushe.initialize(this, true);

        // anim_show binds try_again, which the reply callbacks in getUserInfo use, so it has to
        // run before the delayed routing.
        anim_show();
        sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getApplicationContext().getSharedPreferences("oneTime",Context.MODE_PRIVATE);
        SharedPreferences pref = getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        boolean isFirstRun = pref.getBoolean("FIRSTRUN", true);
        // On first launch every key that is later read with equals gets an empty string, so
        // getString(..., null) returns "" rather than null here and in ReguestMusic. FIRSTRUN is
        // then set to false, so later launches skip this block.
        if (isFirstRun) {

            sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("id", "");
            edit.putString("username", "");
            edit.putString("password", "");
            edit.putString("vip", "");
            edit.commit();

            editor.putBoolean("FIRSTRUN", false);
            editor.commit();

            SharedPreferences.Editor edit_i = oneTime.edit();
            edit_i.putString("getVIP", "");
            edit_i.putString("getInviteCode", "");
            edit_i.putString("getRequest", "");
            edit_i.commit();

        }
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // && binds tighter than ||, so the test is (mobile info present and CONNECTED) or (Wi-Fi
        // info present and CONNECTED). The null checks keep getState from being called for a
        // missing network type.
        if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            final boolean sound = sharedPreferences.getBoolean("splash_sound",true);
            // splash_sound defaults to true, so the sound plays unless the user turned it off; the
            // player is released in onDestroy.
            if (sound == true){
                music = MediaPlayer.create(this, R.raw.ralrovia);
                music.start();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // An empty stored username means no one is logged in, so the server check
                        // is skipped. Any exception here is only printed, which leaves the splash
                        // open with no route taken.
                        if (!sp.getString("username", null).equals("")){
                            getUserInfo(sp.getString("username",null),sp.getString("password",null));
                        }else {
                            Intent intent = new Intent(Splash.this, MasterActivity.class);
                            startActivity(intent);
                            finish();                              }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, SPLASH_DISPLAY_LENGTH);
        } else {
            Intent intent = new Intent(Splash.this, NoInternetConnection.class);
            startActivity(intent);
            finish();
        }

    }



    /**
     * Posts the stored username and password with a 5000 ms timeout. A transport error or an empty
     * or "null" reply shows try_again; any other reply is parsed as a JSON array on the UI thread.
     */
    private void getUserInfo(String username,String password) {
        AsyncHttpPost post = new AsyncHttpPost("https://music-app.example/music/control_user.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", username);
        body.addStringPart("Password", password);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try_again.setVisibility(View.VISIBLE);
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                if (!result.equals("") && !result.equals("null")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each element overwrites oneTime's VIP, InviteCode and Request
                                // strings and starts MasterActivity, so with several elements the
                                // last one's values remain. An empty array starts nothing and
                                // leaves try_again hidden. A reply that is not a JSON array, or
                                // lacks any key read below, throws, and the catch shows try_again.
                                JSONArray array = new JSONArray(result);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("ID", obj.getString("ID"));
                                    map.put("Username", obj.getString("Username"));
                                    map.put("Password", obj.getString("Password"));
                                    map.put("VIP", obj.getString("VIP"));
                                    map.put("Ads", obj.getString("Ads"));
                                    map.put("InviteCode", obj.getString("InviteCode"));
                                    map.put("Request", obj.getString("Request"));
                                    SharedPreferences.Editor editor = oneTime.edit();
                                    editor.putString("getVIP", obj.getString("VIP"));
                                    editor.putString("getInviteCode", obj.getString("InviteCode"));
                                    editor.putString("getRequest", obj.getString("Request"));
                                    editor.commit();
                                    Intent intent = new Intent(Splash.this, MasterActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try_again.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    if ((result.equals("") || result.equals("null") || result.equals("\uFEFFnull"))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try_again.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        });
    }





    @SuppressLint("SetTextI18n")
    public void anim_show(){
        logo_s = findViewById(R.id.logo_s);
        try_again = findViewById(R.id.try_again);
        try_again.setText( getResources().getString(R.string.Sp_try));

        // Retry finishes this instance and starts a fresh Splash, so the connectivity check, the
        // delay and the login all run again from onCreate.
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(Splash.this, Splash.class);
                startActivity(intent);
            }
        });
        // Alpha goes from 0 to 1 over fadeInDuration on a decelerating curve. The set is built
        // with false, so the fade keeps its own interpolator, and setAnimation attaches it so it
        // plays when the logo is drawn.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(fadeInDuration);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        logo_s.setAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // music is created only when the connection check passed and splash_sound was on, so it
        // can be null here.
        if (music != null) {
            music.release();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
