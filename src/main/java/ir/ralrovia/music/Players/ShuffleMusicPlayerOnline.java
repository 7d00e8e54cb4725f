/*
 * Plays a shuffled copy of the favourites list from UserPlayList in a loop. The MediaPlayer, the
 * queue and the position are kept in static fields, so reopening the screen attaches to the
 * running player instead of starting over. playNext advances the index, replaces the player and
 * prepares the next link asynchronously; the prepared listener starts playback and the completion
 * listener calls playNext again, which chains the tracks. showTrack fills the screen and writes
 * the track to MusicSaver, which onBackPressed reads to fill MasterActivity's now-playing bar. A
 * handler loop that runs once a second keeps the seek bar and the elapsed time in step.
 */
package ir.ralrovia.music.Players;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import ir.ralrovia.music.Activity.UserPlayList;
import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays the favourite music that UserPlayList loaded, in random order, one track after another.
 * The player and the queue are static: reopened from the now-playing bar, the screen shows the
 * track that is still playing.
 */
public class ShuffleMusicPlayerOnline extends AppCompatActivity {

    /**
     * A null player means there is no shuffle session, and onCreate checks this to choose between
     * building a new queue and reattaching to the running player.
     */
    public static MediaPlayer mediaPlayer;
    public static SeekBar seek_bar;
    /**
     * True while the shuffle player plays.
     */
    public static boolean playPause;
    /**
     * Set in onCreate to the newest instance of this screen.
     */
    public static ShuffleMusicPlayerOnline ShuffelPlayerAcivirty;

    /**
     * The queue is a copy, so shuffling it leaves the order of UserPlayList's list unchanged. Its
     * order stays fixed for the whole session.
     */
    private static List<HashMap<String, Object>> queue;
    /**
     * index is the current position in the queue, and it is -1 before the first track.
     */
    private static int index;

    ImageView playorpause, next, back_tools_bar, page_down, player_music_img;
    TextView player_music_name_music, player_music_name_artist, timer_music, time_music;
    AVLoadingIndicatorView avi;
    SharedPreferences MusicSaver;
    Handler seekHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_music_player);
        ShuffelPlayerAcivirty = this;
        MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", MODE_PRIVATE);

        playorpause = findViewById(R.id.playorpause);
        next = findViewById(R.id.next);
        back_tools_bar = findViewById(R.id.back_tools_bar);
        page_down = findViewById(R.id.page_down);
        player_music_img = findViewById(R.id.player_music_img);
        player_music_name_music = findViewById(R.id.player_music_name_music);
        player_music_name_artist = findViewById(R.id.player_music_name_artist);
        seek_bar = findViewById(R.id.seek_bar);
        timer_music = findViewById(R.id.timer_music);
        time_music = findViewById(R.id.time_music);
        next.setBackgroundResource(R.drawable.ios_96_next);
        avi = findViewById(R.id.avi);
        // The shared player layout's controls with these ids are hidden on this screen.
        for (int id : new int[]{R.id.prev, R.id.text_music, R.id.dl_cover_music, R.id.eq, R.id.sound_vl}) {
            findViewById(id).setVisibility(View.GONE);
        }

        playorpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                // The flag is read back from the player after the toggle, so it reflects the
                // player's real state rather than the intended one.
                playPause = mediaPlayer.isPlaying();
                playorpause.setBackgroundResource(playPause ? R.drawable.ios_96_pause : R.drawable.ios_96_play);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });
        back_tools_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ends the session: the player is released and the static is cleared, so
                // MasterActivity sees no live player, and the next opening of this screen builds a
                // new queue.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                MasterActivity.now_playing_layout.setVisibility(View.GONE);
                finish();
            }
        });
        page_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls from seekUpdation, which would
                // otherwise make the player seek to its own position every second.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (mediaPlayer == null) {
            // A new session shuffles a fresh copy of the selected favourites and starts from index
            // -1.
            queue = new ArrayList<>(UserPlayList.hashMaps_musicFv_Select);
            Collections.shuffle(queue);
            index = -1;
            playNext();
        } else {
            // Reattach path: the screen reads its state from the running player and starts no new
            // track.
            playPause = mediaPlayer.isPlaying();
            showTrack();
            seek_bar.setMax(mediaPlayer.getDuration());
            time_music.setText(MusicPlayerOnline.milliSecondsToTimer(mediaPlayer.getDuration()));
        }
        // The first run starts the loop that updates the seek bar and the elapsed time once a
        // second.
        seekUpdation.run();
    }

    private void playNext() {
        // The modulo wraps the index: with three tracks it goes 0, 1, 2, 0, and so on.
        index = (index + 1) % queue.size();
        if (mediaPlayer != null) {
            // The previous player is released before it is replaced, so only one player holds
            // audio resources at a time.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                avi.hide();
                // The seek bar's maximum is the duration in milliseconds, so its progress values
                // are playback positions in milliseconds.
                seek_bar.setMax(mp.getDuration());
                time_music.setText(MusicPlayerOnline.milliSecondsToTimer(mp.getDuration()));
                mp.start();
                playPause = true;
                playorpause.setBackgroundResource(R.drawable.ios_96_pause);
            }
        });
        // Completion advances to the next track, which keeps the queue playing without the user.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
        // showTrack runs before preparing, so the name and cover change at once, and the spinner
        // stays visible until onPrepared hides it.
        showTrack();
        avi.show();
        try {
            // Link can hold several comma-separated values, and only the first is used:
            // "a.mp3,b.mp3" plays "a.mp3". If setting the source or preparing fails, the error is
            // printed and the spinner keeps running.
            mediaPlayer.setDataSource(queue.get(index).get("Link").toString().split(",")[0]);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current track and saves it in MusicSaver, where the now-playing bar reads it.
     */
    private void showTrack() {
        HashMap<String, Object> track = queue.get(index);
        player_music_name_music.setText(track.get("Name").toString());
        player_music_name_artist.setText(track.get("Artist").toString());
        Picasso.with(getApplicationContext()).load(track.get("Img").toString()).placeholder(R.drawable.empty).into(player_music_img);
        playorpause.setBackgroundResource(playPause ? R.drawable.ios_96_pause : R.drawable.ios_96_play);
        // apply writes in the background, and these keys are read by onBackPressed for the
        // now-playing bar.
        MusicSaver.edit()
                .putString("MusicName", track.get("Name").toString())
                .putString("MusicArtist", track.get("Artist").toString())
                .putString("MusicCover", track.get("Img").toString())
                .apply();
    }

    private final Runnable seekUpdation = new Runnable() {
        @Override
        public void run() {
            try {
                seek_bar.setProgress(mediaPlayer.getCurrentPosition());
                timer_music.setText(MusicPlayerOnline.milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                // The runnable reposts itself every 1000 ms. Once the player is released, the
                // exception ends the chain, because nothing reposts it.
                seekHandler.postDelayed(this, 1000);
            } catch (Exception e) {
                // the player was stopped and released: nothing left to follow
            }
        }
    };

    /**
     * Leaves the music playing and shows the now-playing bar, as MusicPlayerOnline does.
     */
    @Override
    public void onBackPressed() {
        // MasterActivity's statics are null if that screen was never created, and the catch makes
        // sure finish still runs in that case.
        try {
            MasterActivity.title_now.setText(MusicSaver.getString("MusicName", null) + " - " + MusicSaver.getString("MusicArtist", null));
            MasterActivity.now_playing_layout.setVisibility(View.VISIBLE);
            MasterActivity.playPause.setBackgroundResource(playPause ? R.drawable.ios_96_pause : R.drawable.ios_96_play);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen finishes without stopping the player, so the music keeps playing behind the
        // now-playing bar.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the one-second loop for the destroyed screen, while the static player keeps
        // running.
        seekHandler.removeCallbacks(seekUpdation);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
