/*
 * Plays an online video item in a loop beside its title, caption and view count from intent
 * extras, and offers share, download and an optional link button. onCreate first halts whichever
 * online music player the "MusicSaver" preference names. It then reads the extras, wires the
 * handlers, chooses between the link button and a native banner ad, and finally binds the URL to
 * the VideoView. A loading indicator shows until the video is prepared, and Baner_Ads fills
 * adContainer with the first ad returned.
 */
package ir.ralrovia.music.Players;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;
import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TvVideoPlayer extends AppCompatActivity {

    ImageView back_tools_bar, share_tv_item, download_tv_item;
    TextView Vview, Vtitle, Vcaption, sub_tools_bar;
    String VideoURL, Title, Caption, Views, InstagramID, Model, filename;
    DownloadManager downloadManager;
    Button instagram_or_other_actions;
    VideoView videoview;
    private SharedPreferences oneTime, sp, MusicSaver;
    FrameLayout adContainer;
    TapsellAd ad;
    TapsellNativeBannerViewManager nativeBannerViewManager;
    AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_video_player);

        Vview = findViewById(R.id.Vview);
        Vtitle = findViewById(R.id.Vtitle);
        Vcaption = findViewById(R.id.Vcaption);
        instagram_or_other_actions = findViewById(R.id.instagram_or_other_actions);
        sub_tools_bar = findViewById(R.id.sub_tools_bar);
        back_tools_bar = findViewById(R.id.back_tools_bar);
        avi = findViewById(R.id.avi);
        share_tv_item = findViewById(R.id.share_tv_item);
        download_tv_item = findViewById(R.id.download_tv_item);
        adContainer = findViewById(R.id.adContainer);

        // "UserProfile" and "oneTime" only decide whether an ad is shown; "MusicSaver" decides
        // which music player to halt.
        sp = getApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getApplication().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        MusicSaver = getApplication().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        // "nShuffle" picks the plain online player and any other value picks the shuffle one. That
        // player is paused, marked paused through playPause, stopped, and its static reference set
        // to null, and the now-playing bar is hidden. Unlike the music screen it stays open here.
        // Everything shares one try, so a missing preference or player quietly ends the block.
        try {
            if (MusicSaver.getString("MusicModel", null).equals("nShuffle")) {
                MusicPlayerOnline.mediaPlayer.pause();
                MusicPlayerOnline.playPause = true;
                MusicPlayerOnline.mediaPlayer.stop();
                MusicPlayerOnline.mediaPlayer = null;
                MasterActivity.now_playing_layout.setVisibility(View.GONE);
            } else {
                ShuffleMusicPlayerOnline.mediaPlayer.pause();
                ShuffleMusicPlayerOnline.playPause = true;
                ShuffleMusicPlayerOnline.mediaPlayer.stop();
                ShuffleMusicPlayerOnline.mediaPlayer = null;
                MasterActivity.now_playing_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // Intents;
        VideoURL = getIntent().getExtras().getString("VideoURL");
        Title = getIntent().getExtras().getString("Title");
        Caption = getIntent().getExtras().getString("Caption");
        Views = getIntent().getExtras().getString("View");
        InstagramID = getIntent().getExtras().getString("InstagramID");
        Model = getIntent().getExtras().getString("Model");

        back_tools_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sub_tools_bar.setText(getResources().getString(R.string.tv_video_player_video_en));
        // The count and a localized suffix are joined by one space, so a "View" extra of "120"
        // shows 120 followed by the views word.
        Vview.setText(Views + " " + getResources().getString(R.string.tv_video_player_views));
        Vtitle.setText(Title);
        Vcaption.setText(Caption);
        share_tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Title and caption are joined without a separator and the URL follows on a new
                // line, so "A" and "B" send "AB", a newline and the link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, Title + Caption + "\n" + VideoURL);
                startActivity(Intent.createChooser(sendIntent, "Share Link Via :"));
            }
        });


        // Download ;
        filename = URLUtil.guessFileName(VideoURL, null, null);
        download_tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap enqueues a new download over mobile data or Wi-Fi but not while
                // roaming, visible in the system downloads list, saved to a TV folder under the
                // public Downloads directory. Exceptions are only printed.
                try {
                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(VideoURL);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setAllowedOverRoaming(false);
                    request.setTitle("Downloading Video");
                    request.setDescription("Downloading From RalroviaMusic Server");
                    request.setVisibleInDownloadsUi(true);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/TV/" + filename);
                    downloadManager.enqueue(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Empty title or caption strings remove their views from the layout rather than leaving
        // blank rows.
        if (Caption.equals("")) {
            Vcaption.setVisibility(View.GONE);
        }

        if (Title.equals("")) {
            Vtitle.setVisibility(View.GONE);
        }

        // Without an InstagramID, the link button is hidden and an ad is requested when the
        // username is empty or "getVIP" is not "1". A present InstagramID replaces the ad with the
        // link button.
        if (InstagramID.equals("")) {
            instagram_or_other_actions.setVisibility(View.GONE);
            if (sp.getString("username", null).equals("")) {
                Baner_Ads();
            } else {
                if (!oneTime.getString("getVIP", null).equals("1")) {
                    Baner_Ads();
                }
            }
        } else {
            // Text before the first comma becomes the button label and text after it is the link
            // opened on tap; "Follow,target" shows Follow and opens target.
            final String[] array_links = InstagramID.split(",");
            instagram_or_other_actions.setText(array_links[0]);
            instagram_or_other_actions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(array_links[1]));
                    startActivity(intent);
                }
            });
        }

        videoview = findViewById(R.id.VideoView);
        // The indicator covers the wait from here until onPrepared hides it.
        avi.show();
        try {
            //Creating MediaController
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoview);

            //specify the location of media file
            Uri uri = Uri.parse(VideoURL);

            //Setting MediaController and URI
            videoview.setMediaController(mediaController);
            videoview.setVideoURI(uri);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoview.requestFocus();
        // Playback begins only once the stream is prepared, and looping makes the video restart on
        // its own when it ends.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                avi.hide();
                videoview.start();

                //Repeat MV Video:) ;
                mp.setLooping(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The view manager is created first because the ad response binds into it, inflating both
     * templates inside adContainer.
     */
    private void Baner_Ads() {
        try {
            nativeBannerViewManager = new TapsellNativeBannerManager.Builder()
                    .setParentView(adContainer)
                    .setContentViewTemplate(R.layout.tapsell_content_banner_ad_template)
                    .setAppInstallationViewTemplate(R.layout.tapsell_ads_custom)
                    .inflateTemplate(TvVideoPlayer.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The response callback may come off the main thread, so bindAd is posted to the UI
        // thread. Only adIds[0] is shown, and a failure leaves adContainer without an ad.
        TapsellNativeBannerManager.getAd(TvVideoPlayer.this, "YOUR_TAPSELL_ZONE_ID", new AdRequestCallback() {

            @Override
            public void onResponse(final String[] adIds) {
                //You should call bindAd in your UI Thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TapsellNativeBannerManager.bindAd(TvVideoPlayer.this, nativeBannerViewManager, "YOUR_TAPSELL_ZONE_ID", adIds[0]);
                    }
                });
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
