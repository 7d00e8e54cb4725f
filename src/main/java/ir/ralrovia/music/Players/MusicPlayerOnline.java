/*
 * Streams one track from a URL through a static MediaPlayer shared with other screens, and shows
 * its cover, title, lyrics, seek bar and time labels. tarif() reads the track's intent extras and,
 * when the link is non-empty, saves them to the "MusicSaver" preferences. The rest of onCreate
 * reads everything back from those preferences, so a launch with no link plays the last saved
 * track again. The Player task prepares the source off the UI thread, then onPostExecute starts
 * playback and begins the seek-bar loop and the two label loops. Each label loop posts itself
 * again every second while playing, and pausePlay uses the static flags playPause and intialStage
 * to choose between pausing, resuming and reloading.
 */
package ir.ralrovia.music.Players;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;
import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.R;

import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MusicPlayerOnline extends AppCompatActivity {


    /**
     * Static, so other classes reach the same player. onCreate releases any earlier instance and
     * creates a new one each time this screen is created.
     */
    public static MediaPlayer mediaPlayer;
    ImageView back_tools_bar, dl_cover_music;
    public static TextView timer_music, time_music;
    /**
     * True means the player has no prepared source to resume. onPostExecute sets it to false (or
     * to true when the load failed) and the completion handler sets it back to true, and pausePlay
     * uses it to choose between reloading and resuming.
     */
    public static boolean intialStage = true;
    /**
     * pausePlay flips this on every tap, and onPostExecute sets it to true once playback starts.
     * While it is false, a tap starts or reloads playback and sets it to true. While it is true, a
     * tap pauses and sets it to false.
     */
    public static boolean playPause;
    RelativeLayout laye_music_player_online;
    DownloadManager downloadManager;
    ImageView eq, sound_vl, copy_music_text, close_music_text_dialog, icon_no_result, background_play, page_down;
    TextView text_music_tm;
    ImageView text_music;
    String link, img, music, artist, music_text_dialog;
    MaterialDialog progresLoad, md_tm;
    public static MusicPlayerOnline mainPlayerAcivity;
    public static SeekBar seek_bar;
    public static TextView player_music_name_artist, player_music_name_music;
    public ImageView player_music_img, playorpause, next, prev;
    /**
     * Skip steps in milliseconds, used by the next and prev buttons. For example, at 200000 ms of
     * a 210000 ms track, next clamps to 210000 instead of seeking to 215000.
     */
    private int seekForwardTime = 15 * 1000; // 15 seconds
    private int seekBackwardTime = 15 * 1000; // 15 seconds

    /**
     * Created during field initialisation with no looper argument, so it posts to the thread that
     * builds the activity. It drives the once-a-second seek-bar loop through run.
     */
    Handler seekHandler = new Handler();
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int WRITE_EXTERNAL_STORAGE = 10;
    SharedPreferences sp, oneTime, MusicSaver;
    private TapsellNativeBannerViewManager nativeBannerViewManager;
    private FrameLayout adContainer;
    /**
     * Start position in milliseconds, taken as text from the "skip_timer" extra. Integer.valueOf
     * throws when it is null or not numeric, and that exception is caught, so playback then starts
     * at 0.
     */
    String skip_timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags and the title request come before setContentView, because window
        // features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_music_player);

        // Must run first: it binds the views used below and saves the incoming extras into
        // MusicSaver, which the rest of onCreate reads.
        tarif();
        mainPlayerAcivity = this;
        sp = getApplicationContext().getSharedPreferences("UserProfile", MODE_PRIVATE);
        oneTime = getApplicationContext().getSharedPreferences("oneTime", MODE_PRIVATE);
        MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);
        // Bound before the Player task runs, because onPreExecute shows this spinner and
        // onPostExecute checks whether it is visible.
        avi = findViewById(R.id.avi);
        // Stops the shuffle player if it holds one. When its static player is null, the first call
        // throws, the remaining lines are skipped, and the mini player is left as it was.
        try {
            ShuffleMusicPlayerOnline.mediaPlayer.pause();
            ShuffleMusicPlayerOnline.playPause = true;
            ShuffleMusicPlayerOnline.mediaPlayer.stop();
            ShuffleMusicPlayerOnline.mediaPlayer = null;
            MasterActivity.now_playing_layout.setVisibility(View.GONE);

        } catch (Exception e) {

        }
        MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);
        // Writes the same "nShuffle" mode value that tarif writes, but here it is written even
        // when no new link arrived.
        MusicSaver.edit().putString("MusicModel", "nShuffle").apply();

        try {
            // Acts on whatever player the static field still holds from before, which is released
            // a few lines below. With no player or no numeric skip_timer, the exception is
            // swallowed. The seek that applies to the new track happens in doInBackground.
            mediaPlayer.seekTo(Integer.valueOf(skip_timer));
        } catch (Exception e) {

        }

        try {
            // Ads load when the stored username is "", or when a username exists and getVIP is not
            // "1". A missing key returns null, the equals call throws, and the catch skips ads
            // altogether.
            if (sp.getString("username", null).equals("")) {
                Ads();
            } else if (!oneTime.getString("getVIP", null).equals("1")) {
                Ads();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each onCreate replaces the shared static player with a fresh one in the idle state. A
        // player still held from an earlier screen is released first, so it does not play on.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // With looping on, the track restarts at its end instead of stopping.
        mediaPlayer.setLooping(true);
        playorpause.setOnClickListener(pausePlay);
        next.setBackground(getResources().getDrawable(R.drawable.ios_96_15_ahead));
        next.setOnClickListener(new View.OnClickListener() {

            // Seeks 15 s forward but never past the duration.
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mediaPlayer.getCurrentPosition();
                // check if seekForward time is lesser than song duration
                if (currentPosition + seekForwardTime <= mediaPlayer.getDuration()) {
                    // forward song
                    mediaPlayer.seekTo(currentPosition + seekForwardTime);
                } else {
                    // forward to end position
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                }
            }
        });
        prev.setBackground(getResources().getDrawable(R.drawable.ios_96_15_back));
        prev.setOnClickListener(new View.OnClickListener() {

            // Seeks 15 s back, clamped at 0. For example, at 10000 ms the result would be -5000,
            // so it seeks to 0.
            @Override
            public void onClick(View v) {
                // get current song position
                int currentPosition = mediaPlayer.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPosition - seekBackwardTime >= 0) {
                    // rewind song
                    mediaPlayer.seekTo(currentPosition - seekBackwardTime);
                } else {
                    // backward to starting position
                    mediaPlayer.seekTo(0);
                }
            }
        });

        // Unlike page_down, this stops the player and hides MasterActivity's mini player, so
        // leaving this way ends playback.
        back_tools_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mediaPlayer.stop();
                    seek_bar.cancelLongPress();
                    finish();
                    MasterActivity.now_playing_layout.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Leaves playback running and fills MasterActivity's mini player with "track - artist"
        // from the preferences. A missing value prints as "null". Failures from MasterActivity's
        // static views are caught, and finish() still runs.
        page_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    /*Normal*/
                    String track = MusicSaver.getString("MusicName", null);
                    String artists = MusicSaver.getString("MusicArtist", null);
                    String text = track + " - " + artists;
                    MasterActivity.title_now.setText(text);
                    MasterActivity.now_playing_layout.setVisibility(View.VISIBLE);
                    MasterActivity.playPause.setBackgroundResource(R.drawable.ios_96_pause);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
            }
        });

        // Shows the pause icon before loading finishes, because a successful load starts playback
        // without a tap.
        playorpause.setBackgroundResource(R.drawable.ios_96_pause);

        /*Picasso Image Sets*/
        Picasso.with(getApplicationContext())
                .load(MusicSaver.getString("MusicCover", null))
                .placeholder(R.drawable.empty)
                .into(player_music_img);

        Glide.with(getApplicationContext())
                .load(MusicSaver.getString("MusicCover", null))
                .centerCrop()
                .override(180, 180)
                .into(background_play);

        /*Text View Settings*/
        player_music_name_artist.setText(MusicSaver.getString("MusicArtist", null));
        player_music_name_music.setText(MusicSaver.getString("MusicName", null));

        /*Start Executing*/
        new Player().execute(MusicSaver.getString("MusicLink", null));

        /*Cover*/
        dl_cover_music.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Without the write permission, the download is not queued. An explanatory dialog
                // that can request the permission is shown instead.
                if (ActivityCompat.checkSelfPermission(MusicPlayerOnline.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    show_permission_dialog();
                } else {
                    Toast.makeText(MusicPlayerOnline.this, getResources().getString(R.string.MP_dl_cover), Toast.LENGTH_LONG).show();
                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(MusicSaver.getString("MusicCover", null));
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setAllowedOverRoaming(false);
                    request.setTitle("Cover-RalroviaMusic.jpg");
                    request.setDescription("Downloading From RalroviaMusic Server");
                    request.setVisibleInDownloadsUi(true);
                    // Saved as Downloads/RalroviaMusic/Cover/<music> - Cover.jpg. A null music extra
                    // produces "null - Cover.jpg".
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/Cover/" + music + " - Cover.jpg");
                    // The system service does the download. This activity only queues the request
                    // and waits for the completion broadcast.
                    downloadManager.enqueue(request);

                    // Each click registers a new receiver. The receiver shows the toast on the
                    // first completion broadcast it receives and then unregisters itself.
                    BroadcastReceiver onComplete = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Toast.makeText(getApplicationContext(), "Download complete !", Toast.LENGTH_LONG).show();
                            unregisterReceiver(this);
                        }
                    };
                    registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            }
        });

        /*Metas*/

        try {
            // Announces the current track with a "metachanged" broadcast carrying track, artist
            // and album extras. The track name is also sent as the album.
            Intent intent = new Intent("com.android.music.metachanged");
            intent.putExtra("track", MusicSaver.getString("MusicName", null));
            intent.putExtra("artist", MusicSaver.getString("MusicArtist", null));
            intent.putExtra("album", MusicSaver.getString("MusicName", null));
            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*Normal*/
        text_music.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Opens the lyrics dialog built in Text_music.
                Text_music();
            }
        });

        /*EQ*/
        eq.setBackground(getResources().getDrawable(R.drawable.ios_96_eq));
        eq.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                try {
                    // Opens the system audio-effect panel tied to this player's audio session. If
                    // no activity handles the intent, startActivity throws and the catch ignores
                    // it.
                    Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mediaPlayer.getAudioSessionId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        sound_vl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Show volume panel*/
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // ADJUST_SAME leaves the level unchanged, while FLAG_SHOW_UI makes the system
                // volume panel appear.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        });
    }

    /**
     * Binds the views, copies the intent extras into MusicSaver when the link is non-empty, and
     * builds progresLoad. Null extras or a null link throw inside the try. The fields read before
     * the throw keep their values, and the saved preferences are not touched.
     */
    private void tarif() {
        page_down = findViewById(R.id.page_down);
        text_music = findViewById(R.id.text_music);
        dl_cover_music = findViewById(R.id.dl_cover_music);
        eq = findViewById(R.id.eq);
        sound_vl = findViewById(R.id.sound_vl);
        laye_music_player_online = findViewById(R.id.laye_music_player_online);
        background_play = findViewById(R.id.background_play);
        back_tools_bar = findViewById(R.id.back_tools_bar);
        playorpause = findViewById(R.id.playorpause);
        prev = findViewById(R.id.prev);
        next = findViewById(R.id.next);
        player_music_img = findViewById(R.id.player_music_img);
        player_music_name_music = findViewById(R.id.player_music_name_music);
        player_music_name_artist = findViewById(R.id.player_music_name_artist);
        seek_bar = findViewById(R.id.seek_bar);
        timer_music = findViewById(R.id.timer_music);
        time_music = findViewById(R.id.time_music);

        try {
            link = getIntent().getExtras().getString("play_online");
            img = getIntent().getExtras().getString("play_img");
            music = getIntent().getExtras().getString("play_name_music");
            artist = getIntent().getExtras().getString("play_name_artist");
            music_text_dialog = getIntent().getExtras().getString("play_music_text");
            skip_timer = getIntent().getExtras().getString("skip_timer");

            // An empty link means no new track, so the preferences keep the previous one.
            if (!link.equals("")) {
                MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);
                //Songs Info
                SharedPreferences.Editor modelEditor = MusicSaver.edit();
                modelEditor.putString("MusicModel", "nShuffle");
                modelEditor.putString("MusicLink", link);
                modelEditor.putString("MusicCover", img);
                modelEditor.putString("MusicName", music);
                modelEditor.putString("MusicArtist", artist);
                modelEditor.putString("MusicText", music_text_dialog);
                // commit() writes synchronously, so onCreate reads these values back right after
                // this method returns.
                modelEditor.commit();
            }
        } catch (Exception e) {

        }

        /*Loading Music Settings*/
        progresLoad = new MaterialDialog.Builder(this)
                .content("Loading...")
                .contentColor(getResources().getColor(R.color.withe))
                .backgroundColor(getResources().getColor(R.color.black))
                .progress(true, 0)
                .cancelable(true).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).build();
    }

    /**
     * Shows the saved lyrics in a custom dialog, with buttons to copy them to the clipboard or
     * close the dialog. An empty saved text shows the no-lyric string and sets the icon to GONE.
     * Closing the dialog sets that icon to INVISIBLE.
     */
    public void Text_music() {
        md_tm = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_music_text, false)
                .show();

        text_music_tm = md_tm.findViewById(R.id.text_music_in_dl);
        icon_no_result = md_tm.findViewById(R.id.icon_no_result);
        // The text is read from preferences, not from the music_text_dialog field, so it matches
        // the saved track.
        if (MusicSaver
                .getString("MusicText", null)
                .equals("")) {
            try {
                text_music_tm.setText(getResources()
                        .getString(R.string.MP_no_lyric));
                icon_no_result.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            text_music_tm.setText(MusicSaver
                    .getString("MusicText", null));
        }
        close_music_text_dialog = md_tm.findViewById(R.id.close_music_text_dialog);
        copy_music_text = md_tm.findViewById(R.id.copy_text_dialog);
        copy_music_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // API 11 and later use the ClipData clipboard. Older versions fall back to the
                // text-only clipboard.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager myClipboard;
                    myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData myClip;
                    myClip = ClipData.newPlainText("متن موزیک", MusicSaver.getString("MusicText", null));
                    myClipboard.setPrimaryClip(myClip);
                } else {
                    android.text.ClipboardManager myClipboard;
                    myClipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    myClipboard.setText(MusicSaver
                            .getString("MusicText", null));
                }

                Toast.makeText(MusicPlayerOnline.this, getResources().getString(R.string.MP_copy_lyric), Toast.LENGTH_LONG).show();

            }
        });
        close_music_text_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                md_tm.dismiss();
                icon_no_result.setVisibility(View.INVISIBLE);
            }
        });
    }

    /*Play And Pause & Loading Player*/
    class Player extends AsyncTask<String, Void, Boolean> {

        /**
         * Player loads one URL, passed as strings[0], into the shared player. prepare() blocks
         * until the source is ready, so it runs here off the UI thread, and the result reaches
         * onPostExecute as a Boolean.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            // Set to true only after prepare() and the optional seek succeed. Any of the four
            // caught exceptions leaves it false.
            Boolean prepared = false;

            try {
                // setDataSource is only legal while the player is idle. A second call on the same
                // player throws IllegalStateException, which is caught, and prepared stays false.
                // Reloading is therefore gated on intialStage, which the completion handler sets
                // only after reset(). A failed load sets it too; a reload then fails the same way
                // and starts nothing.
                mediaPlayer.setDataSource(strings[0]);

                // Puts the player back into the idle state with reset() and shows the play icon.
                // With playPause set to true, the next tap goes to the pause branch, and the tap
                // after that reloads the track because intialStage is true.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            intialStage = true;
                            playPause = true;
                            playorpause.setBackgroundResource(R.drawable.ios_96_play);
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        } catch (Exception x) {

                        }
                    }

                });

                // Runs synchronously on the background thread. For a network URL it returns only
                // after enough data is buffered.
                mediaPlayer.prepare();
                try {
                    // Applies the start offset before playback begins. For example, "90000" starts
                    // the track at 1:30.
                    mediaPlayer.seekTo(Integer.valueOf(skip_timer));
                } catch (Exception e) {

                }
                prepared = true;

            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return prepared;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            super.onPostExecute(aBoolean);
            // A failed load leaves the player unprepared: nothing is started, and intialStage is
            // set so that a later play tap loads again instead of resuming.
            if (!aBoolean) {
                avi.hide();
                intialStage = true;
                return;
            }
            // The spinner is visible only while a load is in progress. The bar's max and its
            // update loop are therefore set up there, and the start and the time labels follow
            // after every load that prepared.
            if (avi.isShown()) {
                avi.hide();
                // The bar's units are milliseconds, the same units getCurrentPosition and seekTo
                // use, so progress values map straight to seek positions.
                seek_bar.setMax(mediaPlayer.getDuration());
                seekUpdation();
            }
            mediaPlayer.start();
            // Starts both label loops. Each loop removes itself once the player is no longer
            // playing, so they must be posted again after every start.
            timer_music.post(mUpdateTime);
            time_music.post(mUpdateTime1);

            intialStage = false;
            playPause = true;

        }

        /**
         * Runs on the UI thread before doInBackground. It shows the spinner that onPostExecute
         * uses to detect a fresh load.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            avi.show();
        }
    }

    /**
     * Toggles playback and the button icon. Resuming calls start() only when the player is not
     * already playing, and pausing calls pause() only when it is.
     */
    private View.OnClickListener pausePlay = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (playPause == false) {
                playorpause.setBackgroundResource(R.drawable.ios_96_pause);
                if (intialStage) {
                    // Loads the saved link into the player, going through the same Player task
                    // that onCreate runs.
                    new Player().execute(MusicSaver.getString("MusicLink", null));

                } else {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    // The label loops stopped themselves when playback paused, so resuming has to
                    // post them again.
                    timer_music.post(mUpdateTime);
                    time_music.post(mUpdateTime1);
                }
                playPause = true;
            } else {
                playorpause.setBackgroundResource(R.drawable.ios_96_play);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                playPause = false;
            }

        }
    };

    /*Seek Updation*/
    public void seekUpdation() {
        // Updates the bar from the player, then schedules run to call this method again in 1000
        // ms. Calling removeCallbacks first keeps at most one pending run. The loop continues
        // until onDestroy removes it, and a failure to read the position is only logged.
        try {
            seek_bar.setProgress(mediaPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        seekHandler.removeCallbacks(run);
        seekHandler.postDelayed(run, 1000);
        // The listener is replaced on every pass of the loop. Only changes made by the user seek
        // the player. Changes made by setProgress have fromUser set to false, so they do not feed
        // back into the player.
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Assigned in the instance initializer, so it exists before onCreate and can be passed to
     * removeCallbacks at any time.
     */
    Runnable run;

    {
        run = new Runnable() {
            @Override
            public void run() {
                seekUpdation();
            }
        };
    }

    @Override
    protected void onPause() {
        // Nothing is paused here, so audio continues while the screen is in the background.
        super.onPause();
    }

    /**
     * Fills and shows MasterActivity's mini player with "track - artist", the same way page_down
     * does, without stopping the player.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            /*Normal*/
            String track = MusicSaver.getString("MusicName", null);
            String artists = MusicSaver.getString("MusicArtist", null);
            String text = track + " - " + artists;
            MasterActivity.title_now.setText(text);
            MasterActivity.now_playing_layout.setVisibility(View.VISIBLE);
            MasterActivity.playPause.setBackgroundResource(R.drawable.ios_96_pause);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only the seek-bar loop. The label loops end on their own once the player stops
        // playing.
        seekHandler.removeCallbacks(run);
    }

    /*Duration*/
    private Runnable mUpdateTime = new Runnable() {
        // Shows the elapsed position in timer_music and posts itself again every second while
        // playing. When the player is not playing, it removes itself and stops.
        public void run() {
            try {
                if (mediaPlayer.isPlaying()) {
                    int currentDuration = mediaPlayer.getCurrentPosition();
                    updatePlayer(currentDuration);
                    timer_music.postDelayed(this, 1000);
                } else {
                    timer_music.removeCallbacks(this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Formats a position in milliseconds and writes it to timer_music.
     */
    private void updatePlayer(int progress) {
        CharSequence playTime = "" + milliSecondsToTimer(progress);
        timer_music.setText(playTime);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. Only seconds get a leading zero, and
     * hours appear only when greater than 0. For example, 3725000 gives hours 1, minutes 2 and
     * seconds 5, which formats as "1:2:05", while 90000 gives "1:30".
     */
    public static String milliSecondsToTimer(long milliSeconds) {
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";
        long hours = milliSeconds / (1000 * 60 * 60);
        long minutes = (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (minutes < 10) {
            minutesString = "" + minutes;
        } else {
            minutesString = "" + minutes;
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
            finalTimerString = finalTimerString + minutesString + ":" + secondsString;
        } else {
            secondsString = "" + seconds;
            finalTimerString = finalTimerString + minutesString + ":" + secondsString;
        }

        // return timer string
        return finalTimerString;
    }

    /**
     * Side output of milliSecondsToTimer1: holds the minutes part of the last duration it
     * formatted.
     */
    int minutes1;

    /**
     * Same loop as mUpdateTime, but it shows the total duration in time_music.
     */
    private Runnable mUpdateTime1 = new Runnable() {
        // The duration does not change during playback, so each pass rewrites the same text.
        public void run() {
            try {
                if (mediaPlayer.isPlaying()) {
                    int currentDuration = mediaPlayer.getDuration();
                    updatePlayer1(currentDuration);
                    time_music.postDelayed(this, 1000);
                } else {
                    time_music.removeCallbacks(this);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Formats a duration in milliseconds and writes it to time_music.
     */
    private void updatePlayer1(int progress) {
        CharSequence playTime1 = "" + milliSecondsToTimer1(progress);
        time_music.setText(playTime1);
    }

    /**
     * Same arithmetic as milliSecondsToTimer, but it also stores the minutes part in the minutes1
     * field. For example, 245000 ms gives minutes1 = 4 and the text "4:05".
     */
    public String milliSecondsToTimer1(long milliSeconds) {
        String finalTimerString1 = "";
        String secondsString1 = "";
        String minutesString1 = "";
        long hours = milliSeconds / (1000 * 60 * 60);
        minutes1 = (int) ((milliSeconds % (1000 * 60 * 60)) / (1000 * 60));
        long seconds = ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString1 = hours + ":";
        }
        if (minutes1 < 10) {
            minutesString1 = "" + minutes1;
        } else {
            minutesString1 = "" + minutes1;
        }

        if (seconds < 10) {
            secondsString1 = "0" + seconds;
            finalTimerString1 = finalTimerString1 + minutesString1 + ":" + secondsString1;
        } else {
            secondsString1 = "" + seconds;
            finalTimerString1 = finalTimerString1 + minutesString1 + ":" + secondsString1;
        }

        // return timer string
        return finalTimerString1;
    }

    /**
     * Loading spinner, shown by onPreExecute and hidden by onPostExecute in both its success and
     * failure branches.
     */
    AVLoadingIndicatorView avi;

    /*Ads*/
    private void Ads() {
        // Inflates the native banner templates into adContainer, then requests an ad. On a
        // response, the first ad id is bound on the UI thread. A failure leaves the container
        // empty.
        adContainer = findViewById(R.id.adContainer);
        nativeBannerViewManager = new TapsellNativeBannerManager.Builder()
                .setParentView(adContainer)
                .setContentViewTemplate(R.layout.tapsell_content_banner_ad_template)
                .setAppInstallationViewTemplate(R.layout.tapsell_ads_custom)
                .inflateTemplate(this);
        TapsellNativeBannerManager.getAd(getApplicationContext(), "YOUR_TAPSELL_ZONE_ID", new AdRequestCallback() {
            @Override
            public void onResponse(final String[] adId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TapsellNativeBannerManager.bindAd(getApplicationContext(), nativeBannerViewManager, "YOUR_TAPSELL_ZONE_ID", adId[0]);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    /*Permission*/
    private void managmentPermissions() {
        // Asks the system for the write permission when it is missing. The answer arrives in
        // onRequestPermissionsResult with request code 10. When the permission is already held,
        // only the confirmation toast is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
        } else {
            permissionsGranted();
        }
    }

    private void permissionsGranted() {
        Toast.makeText(this, "مجوزها تایید شدند", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Three outcomes: a grant shows the toast; a denial where a rationale should be shown
        // opens the first dialog; any other denial, including an empty result, opens the second
        // dialog. shouldShowRequestPermissionRationale returns false once the user has chosen not
        // to be asked again.
        if (requestCode == WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                permissionsGranted();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle("دردسترس")
                        .setMessage("برای اجرا صحیح برنامه باید مجوز را صادر کنید")
                        .show();

            } else {
                new AlertDialog.Builder(this)
                        .setTitle("مجوز تایید نشده است")
                        .setMessage("شما مجوز را رد کردید و نمی توانید از برنامه استفاده کنید. برای فعال کردن مجوز های برنامه لطفا به تنظیمات برنامه قسمت مجوز ها مراجعه کنید.")
                        .show();
            }
        }
    }

    @SuppressLint("NewApi")
    private void show_permission_dialog() {
        // Rechecks the permission, then shows a non-cancelable dialog. The positive button
        // requests the permission through managmentPermissions, and the negative button only
        // dismisses the dialog and shows a long toast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            try {
                new AlertDialog.Builder(this).setTitle("Permission")
                        .setCancelable(false)
                        .setMessage("برای دانلود و ذخیره موزیک ها مجوز را تایید کنید. در صورت عدم تایید قادر به دانلود موزیک ها نیستید.")
                        .setPositiveButton("تایید مجوز", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                managmentPermissions();
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("تایید نمی کنم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(MusicPlayerOnline.this, "برای دانلود موزیک ها این مجوز را از طریق اطلاعات اپلیکیشن در بخش Permissions به صورت دستی فعال کنید.", Toast.LENGTH_LONG).show();
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*Calligraphy*/
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any view is inflated, so the Calligraphy library can apply
        // its fonts to this screen's text views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
