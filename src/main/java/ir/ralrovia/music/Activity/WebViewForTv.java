/*
 * Shows a web page full screen with the screen kept on, set up for media playback. Before loading,
 * it stops whichever online player the MusicSaver preferences mark as active, in the same way the
 * login screen does. The page address comes from the URL_Tv extra. The WebView is set to play
 * media without a tap, let scripts open windows, and report a desktop browser user agent.
 */
package ir.ralrovia.music.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.Players.MusicPlayerOnline;
import ir.ralrovia.music.Players.ShuffleMusicPlayerOnline;
import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WebViewForTv extends AppCompatActivity {

    android.webkit.WebView webView;
    String URL="";
    SharedPreferences MusicSaver;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags hide the status bar, dismiss the keyguard while this window is shown and
        // keep the display on while the activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, which the platform enforces by
        // throwing; here it comes just before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.web_view_for_tv);
        webView=findViewById(R.id.web_view_id_tv);

        MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        try {
            // A MusicModel of nShuffle selects the ordinary player and any other value selects the
            // shuffle player. A missing preference or an absent player throws, and the empty catch
            // lets the page load anyway.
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

        Toast.makeText(WebViewForTv.this, "Loading ...", Toast.LENGTH_LONG).show();
        URL=getIntent().getExtras().getString("URL_Tv");
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets the page start audio or video without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        // A fixed desktop Firefox user agent makes the server see this view as a desktop browser
        // rather than a mobile one.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Call for Api Level 28
            try {
                android.webkit.WebView.setDataDirectorySuffix("ralrovia");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These two scripts are sent to the view before the target URL is requested, calling play
        // and then pause on the element with id video.
        webView.loadUrl("javascript:(function() { document.getElementById('video').play(); })()");
        webView.loadUrl("javascript:(function() { document.getElementById('video').pause(); })()");

        webView.loadUrl(URL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
