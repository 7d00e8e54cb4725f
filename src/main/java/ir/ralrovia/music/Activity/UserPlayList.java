/*
 * Shows a user's favourite tracks in a vertical list and favourite artists in a horizontal strip.
 * Each list is filled by a multipart POST whose JSON array becomes HashMap rows in static lists
 * that the two inner adapters read. Tracks load in pages: a scroll listener raises page and asks
 * again when the last row comes into view, and a response on page 0 replaces the list while later
 * pages add to it. Each adapter counts its rows from a String array that is reallocated to the
 * list size after every add. The "getVIP" flag chooses each request's category and decides whether
 * rows marked "Best" are locked.
 */
package ir.ralrovia.music.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.wang.avi.AVLoadingIndicatorView;

import ir.ralrovia.music.GoToVip;
import ir.ralrovia.music.MasterActivity;
import ir.ralrovia.music.Players.MusicPlayerOnline;
import ir.ralrovia.music.Players.ShuffleMusicPlayerOnline;
import ir.ralrovia.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserPlayList extends AppCompatActivity {

    /**
     * Views whose visibility is switched by the request callbacks and by VisibleTextView,
     * depending on how many rows arrived and whether the user has VIP.
     */
    TextView
            warning_for_tipical_user,
            artist_fav_title,
            music_fav_title,
            info_music_fav_title;

    Button
            reload_playlist;

    ImageView
            close_playlist_activity;

    /**
     * sp is read for "username", oneTime for "getVIP", and MusicSaver for and written with
     * "MusicModel", which names the player that is currently active.
     */
    SharedPreferences
            sp,
            oneTime,
            MusicSaver;

    public Adapter_MusicFv adapter_musicFv;
    /**
     * Static, so the artist adapter is shared by every instance of this activity and can be
     * reached through the class.
     */
    public static Adapter_ArtistFv adapter_artistFv;
    private RecyclerView list_music_fav,list_artist_fav;

    /**
     * Track rows, keyed by the JSON field names. On page 0 the list is cleared and refilled; on
     * later pages rows are added to the end. Adapter_MusicFv reads rows from it by position.
     */
    public static List<HashMap<String,Object>> hashMaps_musicFv_Select;
    /**
     * Only the length of this array is read, as the track adapter's item count. It is rebuilt as
     * an array of nulls each time the list size changes, so the length and the list size stay
     * equal.
     */
    public static String[] items_musicFv_Select;

    /**
     * Artist rows. Every artist response replaces the whole list.
     */
    public static List<HashMap<String,Object>> hashMaps_artistFv_Select;
    private static String[] items_artistFv_Select;

    AVLoadingIndicatorView avi;

    /**
     * Holds the last view inflated by the track adapter's onCreateViewHolder.
     */
    View view;
    /**
     * Zero-based page index, sent as "Page" by both requests. Only the scroll listener raises it,
     * and it is never reset, so a reload after scrolling sends the higher page to both endpoints.
     */
    int page = 0;

    private CardView row_music_card_shuffle;
    private View shuffle_view;

    /**
     * Filled by the scroll listener on each downward scroll, to test whether the last track row is
     * on screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Cleared just before a scroll-triggered page request and set again only after a track
     * response is parsed. While it is false, scrolling starts no further request.
     */
    private boolean loading = true;// Variable for checking or uncheck loading

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_playlists);

        avi = findViewById(R.id.avi);

        sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        warning_for_tipical_user = findViewById(R.id.warning_for_tipical_user);
        artist_fav_title = findViewById(R.id.artist_fav_title);
        music_fav_title = findViewById(R.id.music_fav_title);
        info_music_fav_title = findViewById(R.id.info_music_fav_title);

        reload_playlist = findViewById(R.id.reload_playlist);
        close_playlist_activity = findViewById(R.id.close_playlist_activity);

        list_music_fav = findViewById(R.id.list_music_fav);
        list_artist_fav = findViewById(R.id.list_artist_fav);

        row_music_card_shuffle = findViewById(R.id.row_music_card_shuffle);
        shuffle_view = findViewById(R.id.shuffle_view);
        // Stops the current player, marks shuffle as the active model and opens the shuffle player
        // in place of this screen.
        row_music_card_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop and close whichever player is running, then start the shuffle player
                try {
                    // A stored "nShuffle" sends control to the normal online player. Any other
                    // value goes to the shuffle player. If the key was never written, getString
                    // returns null and equals throws. The catch absorbs that case, and also any
                    // throw from player fields that are still null, so the switch to shuffle still
                    // goes ahead.
                    if(MusicSaver.getString("MusicModel",null).equals("nShuffle")) {
                        MusicPlayerOnline.mediaPlayer.stop();
                        MusicPlayerOnline.seek_bar.cancelLongPress();
                        MusicPlayerOnline.mediaPlayer = null;
                        MasterActivity.now_playing_layout.setVisibility(View.GONE);
                        MusicPlayerOnline.mainPlayerAcivity.finish();
                    }else {
                        ShuffleMusicPlayerOnline.mediaPlayer.stop();
                        ShuffleMusicPlayerOnline.seek_bar.cancelLongPress();
                        ShuffleMusicPlayerOnline.mediaPlayer = null;
                        MasterActivity.now_playing_layout.setVisibility(View.GONE);
                        ShuffleMusicPlayerOnline.ShuffelPlayerAcivirty.finish();
                    }
                } catch (Exception ignored) {
                }

                // commit writes synchronously, so "yuShuffle" is stored before startActivity runs.
                MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = MusicSaver.edit();
                edit.putString("MusicModel", "yuShuffle");
                edit.commit();

                Intent intent = new Intent(UserPlayList.this, ShuffleMusicPlayerOnline.class);
                startActivity(intent);
                finish();

            }
        });

        // The VIP warning acts as a link to the upgrade screen and closes this one.
        warning_for_tipical_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserPlayList.this, GoToVip.class);
                startActivity(intent);
                finish();
            }
        });

        // Runs both requests again. The button stays hidden unless a request fails again, because
        // each failure path makes it visible.
        reload_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetUserFavMusic();
                GetFavArtist();
                reload_playlist.setVisibility(View.GONE);
            }
        });

        close_playlist_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //set music and artist catalog
        hashMaps_musicFv_Select = new ArrayList<>();
        // Zero-length arrays make both adapters report no rows until the first response is parsed.
        items_musicFv_Select = new String[hashMaps_musicFv_Select.size()];

        hashMaps_artistFv_Select = new ArrayList<>();
        items_artistFv_Select = new String[hashMaps_artistFv_Select.size()];

        // A grid with a single column lays out tracks as a vertical list. The artist manager is
        // horizontal with reverseLayout set to true, so the first artist is placed at the end
        // edge.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);

        list_music_fav.setLayoutManager(gridLayoutManager);
        list_music_fav.hasFixedSize();
        adapter_musicFv = new Adapter_MusicFv(getApplicationContext());
        list_music_fav.setAdapter(adapter_musicFv);

        list_artist_fav.setLayoutManager(linearLayoutManager);
        list_artist_fav.hasFixedSize();
        adapter_artistFv = new Adapter_ArtistFv(getApplicationContext());
        list_artist_fav.setAdapter(adapter_artistFv);

        //auto load when recyclerView scroll finish
        list_music_fav.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Example: 10 rows loaded, 4 child views on screen and the first visible at position
            // 6. Then 6 + 4 >= 10, so page goes from 0 to 1 and the next page is requested.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and layout passes with dy of 0 never start a page request.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            page++;
                            GetUserFavMusic();

                        }
                    }
                }
            }
        });

        // First load of both lists, with page at 0.
        GetUserFavMusic();
        GetFavArtist();
    }

    /**
     * Posts page, category and username for favourite tracks, then merges the JSON array into
     * hashMaps_musicFv_Select on the UI thread. It also toggles the titles, the shuffle entry and
     * the spinner based on what arrived.
     */
    private void GetUserFavMusic() {
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://app-server.example/music/getUserPlayLists.php");
        // 7000 ms timeout. The artist request uses 5500 ms.
        post.setTimeout(7000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", page + "");
        // A stored "1" requests the VIP category. Any other value requests the standard one. A
        // missing key makes getString return null and equals throw.
        if (oneTime.getString("getVIP",null).equals("1")) {
            body.addStringPart("Cate", "play_list_vip");
        } else {
            body.addStringPart("Cate", "play_list_7");
        }
        body.addStringPart("Username", sp.getString("username", null));
        post.setBody(body);
        // The AndroidAsync callback does not run on the main thread, so every view change below is
        // posted through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // On network failure the reload button appears and the track title hides. loading
                // stays false, so scrolling does not fetch another page until a later response is
                // parsed.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reload_playlist.setVisibility(View.VISIBLE);
                            music_fav_title.setVisibility(View.GONE);
                            avi.hide();
                        }
                    });
                    e.printStackTrace();
                } else {
                    // "off", an empty body and an empty array all mean no tracks: the spinner and
                    // the title are hidden. "off" also passes the next test, so it reaches the
                    // JSON parse, where new JSONArray throws and the catch logs it.
                    if (result.equals("off") || result.equals("") || result.equals("[]")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                avi.hide();
                                music_fav_title.setVisibility(View.GONE);
                            }
                        });
                    }
                    if(!result.equals("") && !result.equals("[]")){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // A body that is not a JSON array throws here. Nothing is
                                    // added, but the adapter is still notified and the spinner is
                                    // hidden below.
                                    JSONArray jsonArray = new JSONArray(result);
                                    // Page 0 replaces earlier rows, for example on a reload. Later
                                    // pages add to what is already loaded.
                                    if (page == 0) {
                                        hashMaps_musicFv_Select.clear();
                                        items_musicFv_Select = new String[hashMaps_musicFv_Select.size()];
                                    }
                                    // getString throws JSONException if any of the 17 keys is
                                    // missing. That ends the loop, keeps the rows added so far and
                                    // leaves loading false.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json_array = jsonArray.getJSONObject(i);
                                        String
                                                ID = json_array.getString("ID"),
                                                Name = json_array.getString("Name"),
                                                Artist = json_array.getString("Artist"),
                                                Model = json_array.getString("Model"),
                                                Link = json_array.getString("Link"),
                                                Img = json_array.getString("Img"),
                                                Views = json_array.getString("View"),
                                                Likes = json_array.getString("Likes"),
                                                Liked = json_array.getString("Liked"),
                                                Faves = json_array.getString("Faves"),
                                                Faved = json_array.getString("Faved"),
                                                Date = json_array.getString("Date"),
                                                Category = json_array.getString("Category"),
                                                MusicType = json_array.getString("MusicType"),
                                                NamesAlbum = json_array.getString("NamesAlbum"),
                                                MusicText = json_array.getString("MusicText"),
                                                Best = json_array.getString("Best");

                                        // The JSON "View" value is stored under the key "View".
                                        // Detail_music_fav receives it under the same name.
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("ID",ID);
                                        map.put("Name",Name);
                                        map.put("Artist",Artist);
                                        map.put("Model",Model);
                                        map.put("Link",Link);
                                        map.put("Img",Img);
                                        map.put("View",Views);
                                        map.put("NamesAlbum",NamesAlbum);
                                        map.put("Likes",Likes);
                                        map.put("Liked",Liked);
                                        map.put("Faves",Faves);
                                        map.put("Faved",Faved);
                                        map.put("Date",Date);
                                        map.put("Category",Category);
                                        map.put("MusicType",MusicType);
                                        map.put("MusicText", MusicText);
                                        map.put("Best",Best);
                                        hashMaps_musicFv_Select.add(map);
                                        // Rebuilt after every add so that getItemCount follows the
                                        // list size.
                                        items_musicFv_Select = new String[hashMaps_musicFv_Select.size()];

                                        //check list music size
                                        if(items_musicFv_Select.length >= 5){
                                            info_music_fav_title.setVisibility(View.GONE);
                                            shuffle_view.setVisibility(View.VISIBLE);
                                        }else{
                                            info_music_fav_title.setVisibility(View.VISIBLE);
                                        }

                                        //favorite Music title for start to show
                                        if(!json_array.getString("ID").equals("")) {
                                            music_fav_title.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Reached only when every element parsed, which re-arms the
                                    // scroll listener for the next page.
                                    loading = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // This already runs on the UI thread, so Activity.runOnUiThread
                                // runs the notify at once rather than queuing it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter_musicFv.notifyDataSetChanged();
                                    }
                                });

                                avi.hide();
                                // Shows the VIP warning after each track response that reaches
                                // this point.
                                VisibleTextView();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Posts page, category and username for favourite artists and rebuilds
     * hashMaps_artistFv_Select from the reply. The page value is sent, but the list is cleared on
     * every response whatever the page.
     */
    private void GetFavArtist() {
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://app-server.example/music/getUserArtistFv.php");
        // 5500 ms timeout, shorter than the track request.
        post.setTimeout(5500);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", page +"");
        if (oneTime.getString("getVIP",null).equals("1")) {
            body.addStringPart("Cate","artist_list_vip");
        }else{
            body.addStringPart("Cate","artist_list_7");
        }
        body.addStringPart("Username", sp.getString("username", null));
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // On failure both titles hide and the reload button appears. The reload button
                // runs both requests again.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            artist_fav_title.setVisibility(View.GONE);
                            info_music_fav_title.setVisibility(View.GONE);
                            reload_playlist.setVisibility(View.VISIBLE);
                            avi.hide();
                        }
                    });
                    e.printStackTrace();
                } else {
                    // Same empty-response rule as for tracks. "off" also reaches the parse below
                    // and throws there.
                    if (result.equals("off") || result.equals("") || result.equals("[]")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                avi.hide();
                                artist_fav_title.setVisibility(View.GONE);
                                info_music_fav_title.setVisibility(View.GONE);
                            }
                        });
                    }
                    if(!result.equals("") && !result.equals("[]")){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    JSONArray jsonArray = new JSONArray(result);
                                    // Every successful response replaces the artist list, so only
                                    // the latest reply is ever shown.
                                    hashMaps_artistFv_Select.clear();
                                    items_artistFv_Select = new String[hashMaps_artistFv_Select.size()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json_array = jsonArray.getJSONObject(i);

                                        // Each element must carry all nine keys. If one is
                                        // missing, the loop stops and keeps the rows it already
                                        // built.
                                        String
                                                ID = json_array.getString("ID"),
                                                ArtistUser = json_array.getString("ArtistUser"),
                                                SearchWay = json_array.getString("SearchWay"),
                                                Cover = json_array.getString("Cover"),
                                                About = json_array.getString("About"),
                                                Instagram = json_array.getString("Instagram"),
                                                Web = json_array.getString("Web"),
                                                Follow = json_array.getString("Follow"),
                                                Following = json_array.getString("Following");

                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("ID",ID);
                                        map.put("ArtistUser",ArtistUser);
                                        map.put("SearchWay",SearchWay);
                                        map.put("Cover",Cover);
                                        map.put("About",About);
                                        map.put("Instagram",Instagram);
                                        map.put("Web",Web);
                                        map.put("Follow",Follow);
                                        map.put("Following",Following);

                                        hashMaps_artistFv_Select.add(map);
                                        items_artistFv_Select = new String[hashMaps_artistFv_Select.size()];

                                        //favorite artist title for start to show
                                        if(!json_array.getString("ID").equals("")) {
                                            artist_fav_title.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter_artistFv.notifyDataSetChanged();
                                    }
                                });

                                // Same closing steps as the track request, inside a try so that an
                                // exception here is only logged.
                                try {
                                    avi.hide();
                                    VisibleTextView();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows the upgrade warning unless the stored "getVIP" is "1". No path hides it again. A
     * missing key makes getString return null and equals throw.
     */
    private void VisibleTextView() {
        //show the VIP warning for users without VIP
        if (!oneTime.getString("getVIP",null).equals("1")) {
            warning_for_tipical_user.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Binds track rows from hashMaps_musicFv_Select. It sets name, artist, a type label from
     * "Model", the cover and a lock icon, and opens Detail_music_fav on tap.
     */
    class Adapter_MusicFv extends RecyclerView.Adapter<Adapter_MusicFv.content>{

        Context context ;

        public Adapter_MusicFv(Context context){
            this.context = context;
        }

        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {
            // Writes the inflated row into the activity's view field rather than into a local
            // variable.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_3, parent, false);
            return new content(view);
        }
        /**
         * Highest position animated so far. It starts at -1 so that position 0 animates.
         */
        private int lastPosition = -1;
        @Override
        public void onBindViewHolder(content holder, final int position) {
            // Raw HashMap, so each value is an Object and is turned into a string with toString or
            // compared with equals.
            final HashMap hash_get = hashMaps_musicFv_Select.get(position);
            holder.row_music_name.setText(hash_get.get("Name").toString());
            holder.row_music_artist.setText(hash_get.get("Artist").toString());

            //show model in View text
            if(hash_get.get("Model").equals("0")){
                //single
                holder.row_music_view.setText(getResources().getString(R.string.Public_single));
            }else if(hash_get.get("Model").equals("2")){
                //album
                holder.row_music_view.setText(getResources().getString(R.string.Public_album));
            }else if(hash_get.get("Model").equals("3")){
                //hot single
                holder.row_music_view.setText(getResources().getString(R.string.Public_single_hot));
            }else if(hash_get.get("Model").equals("1")){
                //video
                holder.row_music_view.setText(getResources().getString(R.string.Public_music_video));
            }else if(hash_get.get("Model").equals("4")){
                //collocations
                holder.row_music_view.setText(getResources().getString(R.string.Public_collocations));
            }else{
                //unknown model falls back to single
                holder.row_music_view.setText(getResources().getString(R.string.Public_single));
            }

            try {
                // Glide loads the cover as a bitmap decoded at 90 by 90 pixels and shows
                // R.drawable.empty until it is ready. Any exception is logged and the row is left
                // without its image.
                Glide.with(UserPlayList.this)
                        .load(hash_get.get("Img").toString())
                        .asBitmap()
                        .override(90, 90)
                        .placeholder(R.drawable.empty)
                        .into(holder.row_music_img);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Lock rule for "Best" rows: the icon hides only when the username is non-empty and
            // "getVIP" is "1". For example, an empty username, or a username with "getVIP" of "0",
            // shows the lock. Rows that are not "Best" are never locked.
            if(hash_get.get("Best").equals("1")){
                if(!sp.getString("username",null).equals("")){
                    if(oneTime.getString("getVIP",null).equals("1")) {
                        holder.lock_list.setVisibility(View.GONE);
                    }else{
                        holder.lock_list.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.lock_list.setVisibility(View.VISIBLE);
                }
            }else{
                holder.lock_list.setVisibility(View.GONE);
            }

            // Follows the same rule as the lock icon. An unlocked row opens Detail_music_fav. A
            // locked row shows one toast when the user has a username but no VIP, and another when
            // the username is empty.
            holder.row_music_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hash_get.get("Best").equals("1")){
                        if(!sp.getString("username",null).equals("")){
                            if(oneTime.getString("getVIP",null).equals("1")) {
                                Intent intent = new Intent(UserPlayList.this, Detail_music_fav.class);
                                intent.putExtra("ID", hash_get.get("ID").toString());
                                intent.putExtra("Name",hash_get.get("Name").toString());
                                intent.putExtra("Artist",hash_get.get("Artist").toString());
                                intent.putExtra("Model",hash_get.get("Model").toString());
                                intent.putExtra("Link",hash_get.get("Link").toString());
                                intent.putExtra("Img",hash_get.get("Img").toString());
                                intent.putExtra("NamesAlbum",hash_get.get("NamesAlbum").toString());
                                intent.putExtra("Date",hash_get.get("Date").toString());
                                intent.putExtra("View",hash_get.get("View").toString());
                                intent.putExtra("Likes",hash_get.get("Likes").toString());
                                intent.putExtra("Liked",hash_get.get("Liked").toString());
                                intent.putExtra("Faves",hash_get.get("Faves").toString());
                                intent.putExtra("Faved",hash_get.get("Faved").toString());
                                intent.putExtra("Category",hash_get.get("Category").toString());
                                intent.putExtra("MusicType",hash_get.get("MusicType").toString());
                                intent.putExtra("MusicText", hash_get.get("MusicText").toString());
                                intent.putExtra("Best", hash_get.get("Best").toString());
                                // Position is passed as a String, together with "Where" set to
                                // "FavMusic", so the detail screen knows which list and row it
                                // came from.
                                intent.putExtra("Position", String.valueOf(position));
                                intent.putExtra("Where", "FavMusic");
                                startActivity(intent);
                            }else{
                                Toast.makeText(UserPlayList.this, getResources().getString(R.string.Toast_locked_vip), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(UserPlayList.this,getResources().getString(R.string.Toast_locked),Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Intent intent = new Intent(UserPlayList.this, Detail_music_fav.class);
                        intent.putExtra("ID", hash_get.get("ID").toString());
                        intent.putExtra("Name",hash_get.get("Name").toString());
                        intent.putExtra("Artist",hash_get.get("Artist").toString());
                        intent.putExtra("Model",hash_get.get("Model").toString());
                        intent.putExtra("Link",hash_get.get("Link").toString());
                        intent.putExtra("Img",hash_get.get("Img").toString());
                        intent.putExtra("NamesAlbum",hash_get.get("NamesAlbum").toString());
                        intent.putExtra("Date",hash_get.get("Date").toString());
                        intent.putExtra("View",hash_get.get("View").toString());
                        intent.putExtra("Likes",hash_get.get("Likes").toString());
                        intent.putExtra("Liked",hash_get.get("Liked").toString());
                        intent.putExtra("Faves",hash_get.get("Faves").toString());
                        intent.putExtra("Faved",hash_get.get("Faved").toString());
                        intent.putExtra("Category",hash_get.get("Category").toString());
                        intent.putExtra("MusicType",hash_get.get("MusicType").toString());
                        intent.putExtra("MusicText", hash_get.get("MusicText").toString());
                        intent.putExtra("Best", hash_get.get("Best").toString());
                        intent.putExtra("Position", String.valueOf(position));
                        intent.putExtra("Where", "FavMusic");
                        startActivity(intent);
                    }
                }
            });

            // Animates the row only the first time its position is reached.
            setAnimation(holder.itemView, position);

        }
        /**
         * Animates only positions above lastPosition. Scrolling back up does not replay the
         * slide-in. lastPosition is never reset, so after a reload the rows at earlier positions
         * appear without animation.
         */
        private void setAnimation(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // Counts rows from the array length, which the request code keeps equal to the list
            // size.
            return items_musicFv_Select.length;
        }

        /**
         * Holds the card_view_3 row views. The lock icon's visibility is set on every bind.
         */
        public class content extends RecyclerView.ViewHolder {
            TextView row_music_name,row_music_artist,row_music_view;
            CardView row_music_card;
            ImageView row_music_img,lock_list;

            public content(View itemView) {
                super(itemView);

                row_music_card = itemView.findViewById(R.id.row_music_card_3);
                row_music_img = itemView.findViewById(R.id.row_music_img_3);
                row_music_name = itemView.findViewById(R.id.row_music_name_3);
                row_music_artist = itemView.findViewById(R.id.row_music_artist_3);
                row_music_view = itemView.findViewById(R.id.row_music_view_3);
                lock_list = itemView.findViewById(R.id.lock_list);
            }
        }
    }

    /**
     * Binds artist rows from hashMaps_artistFv_Select. It sets name, follower text and cover, and
     * opens ArtistPage on tap.
     */
    class Adapter_ArtistFv extends RecyclerView.Adapter<Adapter_ArtistFv.content> {

        Context context;
        public Adapter_ArtistFv(Context context) {
            this.context = context;
        }

        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {
            // Unlike the track adapter, this one keeps the inflated view in a local variable.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_djs, parent, false);
            return new content(view);
        }

        private int lastPosition = -1;
        @Override
        public void onBindViewHolder(content holder, final int position) {
            final HashMap hash_get = hashMaps_artistFv_Select.get(position);
            holder.row_music_artist_dj.setText(hash_get.get("ArtistUser").toString());
            // The follower count and the ArtistPage_follower string are joined directly, with no
            // space added in code.
            holder.row_music_follower_dj.setText(hash_get.get("Follow").toString() + getResources().getString(R.string.ArtistPage_follower));

            try {
                // Glide is tied to the application context, not the activity. It decodes the cover
                // at 150 by 150 pixels and uses empty_img as the placeholder.
                Glide.with(getApplicationContext())
                        .load(hash_get.get("Cover").toString())
                        .asBitmap()
                        .override(150, 150)
                        .placeholder(R.drawable.empty_img)
                        .into(holder.row_music_img_dj);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Passes all nine artist fields, the bound position as a String and "Where" set to
            // "FavArtist" to ArtistPage.
            holder.row_music_card_dj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ArtistPage.class);
                    intent.putExtra("ID", hash_get.get("ID").toString());
                    intent.putExtra("ArtistUser", hash_get.get("ArtistUser").toString());
                    intent.putExtra("SearchWay", hash_get.get("SearchWay").toString());
                    intent.putExtra("Cover", hash_get.get("Cover").toString());
                    intent.putExtra("About", hash_get.get("About").toString());
                    intent.putExtra("Instagram", hash_get.get("Instagram").toString());
                    intent.putExtra("Web", hash_get.get("Web").toString());
                    intent.putExtra("Follow", hash_get.get("Follow").toString());
                    intent.putExtra("Following", hash_get.get("Following").toString());
                    intent.putExtra("Position", String.valueOf(position));
                    intent.putExtra("Where" , "FavArtist");
                    startActivity(intent);
                }
            });

            setAnimation(holder.itemView, position);
        }

        /**
         * Same first-time-only slide-in as in the track adapter, tracked separately by this
         * adapter's own lastPosition.
         */
        private void setAnimation(View view, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // The artist count follows the array that is rebuilt after each add in GetFavArtist.
            return items_artistFv_Select.length;
        }

        /**
         * Holds the card_view_djs views used for the name, follower text, cover and tap target.
         */
        public class content extends RecyclerView.ViewHolder {
            TextView row_music_artist_dj,row_music_follower_dj;
            CardView row_music_card_dj;
            ImageView row_music_img_dj;

            public content(View itemView) {
                super(itemView);

                row_music_card_dj = itemView.findViewById(R.id.row_music_card_dj);
                row_music_img_dj = itemView.findViewById(R.id.row_music_img_dj);
                row_music_artist_dj = itemView.findViewById(R.id.row_music_artist_dj);
                row_music_follower_dj = itemView.findViewById(R.id.row_music_follower_dj);
            }
        }
    }
}
