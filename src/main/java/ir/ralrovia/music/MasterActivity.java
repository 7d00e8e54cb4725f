/*
 * Hosts three tab fragments in one container and routes the clicks from the tabs, the menu entries
 * and the now-playing bar through a single onClick switch. The now-playing views are public
 * statics so that the player screens can fill and show them when they page down. The MusicModel
 * value in MusicSaver selects which player's static MediaPlayer drives the bar. Tapping the bar
 * reopens the matching player screen, and the play/pause button toggles that player directly.
 */
package ir.ralrovia.music;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ir.ralrovia.music.Activity.About;
import ir.ralrovia.music.Activity.FavList;
import ir.ralrovia.music.Activity.InviteActivity;
import ir.ralrovia.music.Activity.ListCollocations;
import ir.ralrovia.music.Activity.TvActivity;
import ir.ralrovia.music.Players.MusicPlayerOnline;
import ir.ralrovia.music.Players.ShuffleMusicPlayerOnline;
import ir.ralrovia.music.fragment.ProfileFragment;
import ir.ralrovia.music.fragment.SearchFragment;
import ir.ralrovia.music.fragment.TvFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The main window: artists, search and profile tabs, the ways into the other screens, and the
 * now-playing bar that the players show when they page down.
 */
public class MasterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These statics point at the views of the most recently created MasterActivity, and each
     * onCreate replaces them.
     */
    public static View now_playing_layout;
    public static TextView title_now;
    public static ImageView playPause;
    SharedPreferences MusicSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        // MusicSaver is the preferences file where the players store the current track and the
        // MusicModel value read by isShuffle.
        MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        now_playing_layout = findViewById(R.id.now_playing_layout);
        title_now = findViewById(R.id.title_now);
        playPause = findViewById(R.id.playPause);
        for (int id : new int[]{R.id.tab_artists, R.id.tab_search, R.id.tab_profile, R.id.open_tv, R.id.open_fav_list,
                R.id.open_collections, R.id.open_invite, R.id.open_about, R.id.now_playing_layout, R.id.playPause}) {
            findViewById(id).setOnClickListener(this);
        }
        // On recreation the fragment manager restores the tagged tabs and their visibility, so
        // adding them again would stack duplicate fragments in master_frame.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    /**
     * Shows tab 0 (artists), 1 (search) or 2 (profile). The others are hidden, not removed: their
     * network answers still reach an attached fragment.
     */
    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Each tab is created lazily the first time it is chosen and found again by its tag,
        // "tab0" to "tab2". For example, a first showTab(1) hides tab0, adds a new SearchFragment
        // as tab1 and skips tab2 because it does not exist yet.
        for (int i = 0; i < 3; i++) {
            Fragment tab = manager.findFragmentByTag("tab" + i);
            if (i != index) {
                if (tab != null) {
                    transaction.hide(tab);
                }
            } else if (tab != null) {
                transaction.show(tab);
            } else {
                transaction.add(R.id.master_frame, i == 0 ? new TvFragment() : i == 1 ? new SearchFragment() : new ProfileFragment(), "tab" + i);
            }
        }
        transaction.commit();
    }

    /**
     * MusicModel "nShuffle" means MusicPlayerOnline holds the live player, anything else the
     * shuffle player.
     */
    private boolean isShuffle() {
        // Only an exact "nShuffle" selects MusicPlayerOnline, so a missing value (null) counts as
        // shuffle.
        return !"nShuffle".equals(MusicSaver.getString("MusicModel", null));
    }

    private MediaPlayer livePlayer() {
        return isShuffle() ? ShuffleMusicPlayerOnline.mediaPlayer : MusicPlayerOnline.mediaPlayer;
    }

    /**
     * Back on the main screen, a bar whose player was released elsewhere is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every return to the screen, so a bar left visible for a player that
        // has since been released is hidden.
        if (livePlayer() == null) {
            now_playing_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_artists:
                showTab(0);
                break;
            case R.id.tab_search:
                showTab(1);
                break;
            case R.id.tab_profile:
                showTab(2);
                break;
            case R.id.open_tv:
                startActivity(new Intent(this, TvActivity.class));
                break;
            case R.id.open_fav_list:
                startActivity(new Intent(this, FavList.class));
                break;
            case R.id.open_collections:
                startActivity(new Intent(this, ListCollocations.class).putExtra("cate", "collocations"));
                break;
            case R.id.open_invite:
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case R.id.open_about:
                startActivity(new Intent(this, About.class));
                break;
            case R.id.now_playing_layout:
                // The player screen opens again; MusicPlayerOnline makes a new player that starts
                // at skip_timer, so the old one is released once the new screen is requested.
                // A player released elsewhere (a music video started) leaves nothing to reopen.
                MediaPlayer live = livePlayer();
                // The shuffle screen reattaches to its still-running static player and queue, so
                // nothing is released or passed here.
                if (live != null && isShuffle()) {
                    startActivity(new Intent(this, ShuffleMusicPlayerOnline.class));
                } else if (live != null) {
                    startActivity(new Intent(this, MusicPlayerOnline.class)
                            .putExtra("skip_timer", String.valueOf(live.getCurrentPosition())));
                    live.reset();
                    live.release();
                    // Clearing the static makes livePlayer return null until the reopened screen
                    // creates a new player.
                    MusicPlayerOnline.mediaPlayer = null;
                }
                // The bar is hidden in every case, including when no live player was found.
                now_playing_layout.setVisibility(View.GONE);
                break;
            case R.id.playPause:
                MediaPlayer player = livePlayer();
                // With no player there is nothing to toggle, so the stale bar is hidden instead.
                if (player == null) {
                    now_playing_layout.setVisibility(View.GONE);
                } else if (player.isPlaying()) {
                    player.pause();
                    // The icon shows the action of the next tap: play while paused, pause while
                    // playing.
                    playPause.setBackgroundResource(R.drawable.ios_96_play);
                } else {
                    player.start();
                    playPause.setBackgroundResource(R.drawable.ios_96_pause);
                }
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
