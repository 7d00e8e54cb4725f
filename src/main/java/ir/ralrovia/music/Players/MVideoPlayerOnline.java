/*
 * Plays a video from a URL passed in the launching intent in a full-screen window, first shutting
 * down whichever online music player the saved "MusicModel" preference selects. onCreate does all
 * the work: it sets the window flags, stops the music, binds the URL to the VideoView and starts
 * playback once the video is prepared, with a loading indicator covering the wait.
 */
package ir.ralrovia.music.Players;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MVideoPlayerOnline extends AppCompatActivity {

    String VideoURL ;
    VideoView videoview ;
    SharedPreferences MusicSaver ;
    AVLoadingIndicatorView avi ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature has to be requested before setContentView below, or Android throws,
        // so it stays ahead of the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_mvideo_player);

        avi = findViewById(R.id.avi) ;

        MusicSaver = getApplication().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

            // A "MusicModel" of "nShuffle" selects the plain online player and any other value
            // selects the shuffle one. The chosen player is stopped, the now-playing bar is hidden
            // and the player screen is finished. All steps share one try, so a missing preference
            // or player makes the first failing call end the block silently, and the video still
            // loads.
            try {
                if(MusicSaver.getString("MusicModel",null).equals("nShuffle")){
                    MusicPlayerOnline.mediaPlayer.stop();
                    MusicPlayerOnline.seek_bar.cancelLongPress();
                    MasterActivity.now_playing_layout.setVisibility(View.GONE);
                    MusicPlayerOnline.mainPlayerAcivity.finish();
                }else{
                    ShuffleMusicPlayerOnline.mediaPlayer.stop();
                    ShuffleMusicPlayerOnline.seek_bar.cancelLongPress();
                    MasterActivity.now_playing_layout.setVisibility(View.GONE);
                    ShuffleMusicPlayerOnline.ShuffelPlayerAcivirty.finish();
                }
            }catch (Exception e){
            }


        // The video address arrives in the "mplay_online" extra.
        VideoURL = getIntent().getExtras().getString("mplay_online") ;
        videoview = findViewById(R.id.VideoView) ;
        // The indicator stays visible until onPrepared hides it.
        avi.show();

            try {
                //Creating MediaController
                MediaController mediaController= new MediaController(this);
                mediaController.setAnchorView(videoview);

                //specify the location of media file
                Uri uri=Uri.parse(VideoURL);

                //Setting MediaController and URI
                videoview.setMediaController(mediaController);
                videoview.setVideoURI(uri);
            }
            catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            videoview.requestFocus();
            // Playback starts only after the VideoView reports the stream prepared, and this
            // screen plays the video once without looping.
            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    avi.hide();
                    videoview.start();
                }
            });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase){
        // Wraps the base context so Calligraphy can apply its fonts to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
