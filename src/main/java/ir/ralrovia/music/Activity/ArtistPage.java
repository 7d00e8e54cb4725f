/*
 * Shows one artist's page with cover, name, bio, follower count, links and two track lists, built
 * from intent extras plus two server requests. onCreate reads the extras, may show a one-time
 * tooltip, binds two RecyclerViews to inner adapters that read the static track lists, and starts
 * Get_Track_Select and Get_Popular_Select. Their callbacks parse JSON on the UI thread, refill the
 * lists and reveal the hidden sections. FollowPage posts a follow change, updates the count shown
 * here and writes the new count and state back into the row at index Position of the list named by
 * the Where extra. Track taps open Detail_music_fav, and rows whose Best is "1" are gated on a
 * stored username and a VIP flag.
 */
package ir.ralrovia.music.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.wang.avi.AVLoadingIndicatorView;

import ir.ralrovia.music.R;
import ir.ralrovia.music.fragment.SearchFragment;
import ir.ralrovia.music.fragment.TvFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity for a single artist; every value it shows comes from the launching intent or from the
 * server, and nothing is kept between visits except the static track lists, which each onCreate
 * replaces.
 */
public class ArtistPage extends AppCompatActivity {

    ImageView refresh_list,artist_cover,toolbar_back_artist_page;
    /**
     * Strings copied from the intent extras in onCreate. Follow holds the follower count as text
     * and is rewritten by FollowPage. Position is parsed as an index into the list named by Where.
     * Following is read only as "yes" or "no".
     */
    String ID,ArtistUser,SearchWay,Web,Cover,About,Instagram,Follow,Following,Position,Where;

    /**
     * Rows of the newest-tracks list, one map of string fields per JSON object from the server.
     * The field is static, so every instance shares one copy, and each onCreate assigns a fresh
     * empty list.
     */
    public static List<HashMap<String,Object>> hashMaps_New_Track_Select;
    /**
     * Only its length is used: Adapter_New_Track returns it as the row count. It is re-created to
     * the list's size after each change, so the list and this array have to be updated together or
     * rows go missing or out of range.
     */
    public static String[] items_New_Track_Select;
    /**
     * Adapter for list_new, created once in onCreate and notified after each successful load.
     */
    public Adapter_New_Track adapter_new_track;

    /**
     * Rows of the popular-tracks list, built the same way as the newest list and replaced in each
     * onCreate.
     */
    public static List<HashMap<String,Object>> hashMaps_Popular_Track_Select;
    /**
     * Length-only companion of hashMaps_Popular_Track_Select, read by
     * Adapter_Popular_Track.getItemCount.
     */
    public static String[] items_Popular_Track_Select;
    public Adapter_Popular_Track adapter_Popular_track;

    /**
     * Spinner shared by both list loads. Each load shows it, and the first one to finish hides it,
     * even while the other is still running.
     */
    AVLoadingIndicatorView avi;
    /**
     * "UserProfile" preferences. Its "username" entry is sent with every request and, when empty,
     * blocks following and Best tracks.
     */
    SharedPreferences sp;
    /**
     * "oneTime" preferences. Its "getVIP" entry must equal "1" to open tracks whose Best is "1".
     */
    SharedPreferences oneTime;
    TextView artist_name,artist_follower,about_artist,popular_artist_title,new_artist_title,about_artist_title;
    RecyclerView list_porpular,list_new;
    Button instagram_arp,web_arp,bt_follow,bt_following;
    RelativeLayout bt_about_artist;

    /**
     * Wires the views, copies the extras, builds both adapters over empty lists and starts both
     * loads. The About, title and about-button views are revealed only later, by SetVisibleViews.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_page);

        // Both preference files are opened from the application context, so they are the same
        // files any other screen opens by these names.
        sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);

        avi = findViewById(R.id.avi);
        artist_cover = findViewById(R.id.artist_cover);
        toolbar_back_artist_page = findViewById(R.id.toolbar_back_artist_page);
        artist_name = findViewById(R.id.artist_name);
        artist_follower = findViewById(R.id.artist_follower);
        about_artist = findViewById(R.id.about_artist);
        list_porpular = findViewById(R.id.list_porpular);
        list_new = findViewById(R.id.list_new);
        instagram_arp = findViewById(R.id.instagram_arp);
        web_arp = findViewById(R.id.web_arp);
        bt_follow = findViewById(R.id.bt_follow);
        bt_following = findViewById(R.id.bt_following);
        bt_about_artist = findViewById(R.id.bt_about_artist);
        popular_artist_title = findViewById(R.id.popular_artist_title);
        new_artist_title = findViewById(R.id.new_artist_title);
        about_artist_title = findViewById(R.id.about_artist_title);
        refresh_list = findViewById(R.id.refresh_list);

        //GET DATA
        ID = getIntent().getExtras().getString("ID");
        // getExtras() is dereferenced on every read, so the activity must be started with an
        // extras bundle. Keys that are absent come back as null strings.
        ArtistUser = getIntent().getExtras().getString("ArtistUser");
        SearchWay = getIntent().getExtras().getString("SearchWay");
        Cover = getIntent().getExtras().getString("Cover");
        About = getIntent().getExtras().getString("About");
        Instagram = getIntent().getExtras().getString("Instagram");
        Web = getIntent().getExtras().getString("Web");
        Follow = getIntent().getExtras().getString("Follow");
        Following = getIntent().getExtras().getString("Following");
        Position = getIntent().getExtras().getString("Position");
        Where = getIntent().getExtras().getString("Where");

        //FIRST RUN TOOLTIP
        SharedPreferences shp_fir =  getSharedPreferences("FirstRun4", Context.MODE_PRIVATE);
        // The "FIRSTRUN4" flag defaults to true, so the tooltip shows on the first visit and then
        // stays off until the app's data is cleared.
        boolean firstrun = shp_fir.getBoolean("FIRSTRUN4", true);
        SharedPreferences.Editor editor_fir = shp_fir.edit();
        // commit() writes synchronously, so the flag is stored before the activity can be left.
        if (firstrun) {
            FollowInfo();
            editor_fir.putBoolean("FIRSTRUN4", false);
            editor_fir.commit();
        }

        // Fresh empty list, with an array of length 0 beside it, so the adapter reports zero rows
        // until Get_Track_Select fills both.
        hashMaps_New_Track_Select = new ArrayList<HashMap<String, Object>>();
        items_New_Track_Select = new String[hashMaps_New_Track_Select.size()];

        // Same reset for the popular list: zero rows until Get_Popular_Select succeeds.
        hashMaps_Popular_Track_Select = new ArrayList<HashMap<String, Object>>();
        items_Popular_Track_Select = new String[hashMaps_Popular_Track_Select.size()];

        // A span count of 1 makes each grid a single vertical column.
        GridLayoutManager layoutManager_New_Track = new GridLayoutManager(ArtistPage.this,1);
        GridLayoutManager layoutManager_Popular_Track = new GridLayoutManager(ArtistPage.this,1);

        list_new.setLayoutManager(layoutManager_New_Track);
        // Fixed size tells RecyclerView that content changes do not resize the view itself, which
        // saves layout passes on notifyDataSetChanged.
        list_new.setHasFixedSize(true);
        adapter_new_track = new Adapter_New_Track(ArtistPage.this);
        list_new.setAdapter(adapter_new_track);

        list_porpular.setLayoutManager(layoutManager_Popular_Track);
        list_porpular.setHasFixedSize(true);
        adapter_Popular_track= new Adapter_Popular_Track(ArtistPage.this);
        list_porpular.setAdapter(adapter_Popular_track);

        //SET DATA
        try {
            // Loads the cover URL from the extras as a bitmap scaled to 600 by 600, showing
            // empty_img until it arrives. The try lets an exception here skip the name and bio
            // without stopping onCreate.
            Glide.with(ArtistPage.this)
                    .load(Cover)
                    .asBitmap()
                    .override(600, 600)
                    .placeholder(R.drawable.empty_img)
                    .into(artist_cover);
            // Name and bio are set inside the same try as the image load, so they are skipped if
            // that load throws.
            artist_name.setText(ArtistUser);
            about_artist.setText(About);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //BACK
        toolbar_back_artist_page.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        //GET METHOD SOCIAL
        instagram_arp.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // First tries the profile URL with the intent bound to the Instagram app's
                // package, so only that app can handle it.
                Uri uri = Uri.parse("http://instagram.com/_u/"+Instagram);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    // With that app not installed, startActivity throws ActivityNotFoundException
                    // and the plain profile URL opens in whatever handles web links.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/"+Instagram)));
                }
            }
        });
        web_arp.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // An empty Web extra shows a toast instead of opening anything. The extra must not
                // be null, because equals is called on it.
                if (Web.equals("")){
                    Toast.makeText(getApplicationContext(),"Unavailable For This Artist !",Toast.LENGTH_LONG).show();
                }else {
                    // WebView here is the app's own activity class, not the platform widget. It
                    // receives the URL and a page name as extras.
                    Intent intent = new Intent(ArtistPage.this,
                            WebView.class);
                    intent.putExtra("URL",Web);
                    intent.putExtra("NAME","ArtistWebPage");
                    startActivity(intent);
                }
            }
        });
        try {
            // Picks which of the two stacked buttons is visible. Any value other than "yes" or
            // "no" leaves the layout's default visibility, and the try only guards the extra being
            // null.
            if (Following.equals("yes")) {
                bt_following.setVisibility(View.VISIBLE);
                bt_follow.setVisibility(View.INVISIBLE);
            } else if (Following.equals("no")) {
                bt_following.setVisibility(View.INVISIBLE);
                bt_follow.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bt_following.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // An empty stored username shows the join toast and sends nothing. The stored
                // value is expected to be non-null, since equals is called on it.
                if(sp.getString("username", null).equals("")) {
                    Toast.makeText(ArtistPage.this,getResources().getString(R.string.ArtistPage_please_join_for_follow),Toast.LENGTH_LONG).show();
                }else{
                    // Sends the code "d". On success FollowPage swaps back to the follow button
                    // and lowers the count by one.
                    FollowPage("d");
                    // Both buttons stay disabled until FollowPage's callback re-enables them on
                    // every outcome, so a second tap cannot send an overlapping request.
                    bt_following.setEnabled(false);
                    bt_follow.setEnabled(false);
                }
            }
        });
        bt_follow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(sp.getString("username", null).equals("")) {
                    Toast.makeText(ArtistPage.this,getResources().getString(R.string.ArtistPage_please_join_for_follow),Toast.LENGTH_LONG).show();
                }else{
                    // Sends the code "l". On success FollowPage shows the following button and
                    // raises the count by one.
                    FollowPage("l");
                    bt_following.setEnabled(false);
                    bt_follow.setEnabled(false);
                }
            }
        });
        //REFRESH LIST
        refresh_list.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Shown only after a load fails. It re-runs both loads, because either failure
                // shows the same single icon.
                Get_Track_Select(ArtistUser);
                Get_Popular_Select(ArtistUser);
                // Hidden right away. A further failure makes it visible again.
                refresh_list.setVisibility(View.GONE);
            }
        });

        // Initial count text, for example Follow "12" gives "12 " plus the follower label.
        // FollowPage rewrites it after each successful change.
        artist_follower.setText(Follow + " " + getResources().getString(R.string.ArtistPage_follower));
        //GET DATA FROM HOST
        Get_Track_Select(ArtistUser);
        // Together with the call above, starts both loads in parallel. Their callbacks may finish
        // in either order, and each one independently reveals the sections.
        Get_Popular_Select(ArtistUser);
    }

    /**
     * Posts a follow change for this artist. The code "l" adds and anything else, here "d",
     * removes. The callback runs off the UI thread, so every view change is posted with
     * runOnUiThread. On the reply "ok" the local count, the buttons and the origin list row are
     * updated; on any other reply or an error only a failure toast is shown and the buttons are
     * re-enabled.
     */
    public void FollowPage(final String StatusFollow){
        // Follow endpoint; the body is multipart form data.
        AsyncHttpPost post = new AsyncHttpPost("https://music-server.example/music/Follow.php");
        // Four-second timeout; a timeout arrives as a non-null exception in onCompleted.
        post.setTimeout(4000);

        MultipartFormDataBody body = new MultipartFormDataBody();
        // Username, artist page ID and the status code are the three form fields the endpoint
        // receives.
        body.addStringPart("Username", sp.getString("username", null));
        body.addStringPart("ArtistPageId", ID);
        body.addStringPart("StatusFollow", StatusFollow);
        post.setBody(body);

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // Network error or timeout: re-enables both buttons and shows the add or remove
                // failure toast chosen by StatusFollow. Nothing else changes.
                if(e != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bt_following.setEnabled(true);
                            bt_follow.setEnabled(true);
                            if(StatusFollow.equals("l")){
                                Toast.makeText(ArtistPage.this,getResources().getString(R.string.ArtistPage_not_added_page),Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(ArtistPage.this,getResources().getString(R.string.ArtistPage_not_removed),Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // Only the exact reply "ok" counts as success, so a reply with trailing whitespace
                // takes the failure branch.
                if(result.equals("ok")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bt_following.setEnabled(true);
                            bt_follow.setEnabled(true);
                            // Stays empty unless the matching branch below finishes. That value is
                            // what gets written as Following into the origin row.
                            String status="";
                            if(StatusFollow.equals("l")){
                                try{
                                    Toast.makeText(ArtistPage.this,getResources().getString(R.string.ArtistPage_added_to_your_playlist),Toast.LENGTH_LONG).show();
                                    bt_following.setVisibility(View.VISIBLE);
                                    bt_follow.setVisibility(View.INVISIBLE);
                                    // Example: Follow "12" becomes "13". If Follow is not an
                                    // integer, the parse throws after the toast and button swap,
                                    // so Follow keeps its old text and status stays empty.
                                    Follow = String.valueOf(Integer.parseInt(Follow) + 1);
                                    status = "yes";
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                try{
                                    Toast.makeText(ArtistPage.this,getResources().getString(R.string.ArtistPage_this_page_removed),Toast.LENGTH_LONG).show();
                                    bt_following.setVisibility(View.INVISIBLE);
                                    bt_follow.setVisibility(View.VISIBLE);
                                    // Example: Follow "13" becomes "12", with the same behaviour
                                    // on a non-numeric value as the add branch.
                                    Follow = String.valueOf(Integer.parseInt(Follow) - 1);
                                    status = "no";
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Refreshes the label from Follow whether or not the parse above
                            // succeeded.
                            artist_follower.setText(Follow + " " + getResources().getString(R.string.ArtistPage_follower));
                            // Where names the screen that opened this page. The row at Position in
                            // that screen's static list gets the new Follow and Following values,
                            // and that screen's adapter or notify method is called. Any exception,
                            // such as a bad index or non-numeric Position, is caught, and the
                            // origin list stays as it was. Where must not be null, since equals is
                            // called on it.
                            if (Where.equals("Search")) {
                                try {
                                    // The map is changed in place and then set back at the same
                                    // index, so the list holds the same object either way.
                                    HashMap<String,Object> hashMap = ListFav.hashMaps_List_Select.get(Integer.parseInt(Position));
                                    hashMap.put("Follow",Follow);
                                    hashMap.put("Following", status);
                                    ListFav.hashMaps_List_Select.set(Integer.parseInt(Position),hashMap);
                                    ListFav.adapter_list.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(Where.equals("all_page")) {
                                try {
                                    HashMap<String,Object> hashMap = TvFragment.hashMaps_rap_Select.get(Integer.parseInt(Position));
                                    hashMap.put("Follow",Follow);
                                    hashMap.put("Following", status);
                                    TvFragment.hashMaps_rap_Select.set(Integer.parseInt(Position),hashMap);
                                    // The all_page, dj and slider cases each call their own notify
                                    // method on TvFragment after changing a different static list.
                                    TvFragment.notifyAllList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(Where.equals("dj")) {
                                try {
                                    HashMap<String,Object> hashMap = TvFragment.hashMaps_dj_Select.get(Integer.parseInt(Position));
                                    hashMap.put("Follow",Follow);
                                    hashMap.put("Following", status);
                                    TvFragment.hashMaps_dj_Select.set(Integer.parseInt(Position),hashMap);
                                    TvFragment.notifyDj();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(Where.equals("slider")) {
                                try {
                                    HashMap<String,Object> hashMap = TvFragment.hashMaps_slider_Select.get(Integer.parseInt(Position));
                                    hashMap.put("Follow",Follow);
                                    hashMap.put("Following", status);
                                    TvFragment.hashMaps_slider_Select.set(Integer.parseInt(Position),hashMap);
                                    TvFragment.notifySliderPage();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(Where.equals("ArtistSearch")) {
                                try {
                                    // Artist search results live in SearchFragment's static list,
                                    // refreshed through notifyArtistSearch.
                                    HashMap<String,Object> hashMap = SearchFragment.hashMaps_artist_Select.get(Integer.parseInt(Position));
                                    hashMap.put("Follow",Follow);
                                    hashMap.put("Following", status);
                                    SearchFragment.hashMaps_artist_Select.set(Integer.parseInt(Position),hashMap);
                                    SearchFragment.notifyArtistSearch();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else if(Where.equals("FavArtist")) {
                                try {
                                    // The followed-artists list of UserPlayList is updated and its
                                    // adapter notified directly.
                                    HashMap<String,Object> hashMap = UserPlayList.hashMaps_artistFv_Select.get(Integer.parseInt(Position));
                                    hashMap.put("Follow",Follow);
                                    hashMap.put("Following", status);
                                    UserPlayList.hashMaps_artistFv_Select.set(Integer.parseInt(Position),hashMap);
                                    UserPlayList.adapter_artistFv.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }else{
                    // Any reply other than "ok" is treated as failure, with the same re-enable and
                    // toast as the network error branch.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bt_following.setEnabled(true);
                            bt_follow.setEnabled(true);
                            if(StatusFollow.equals("l")){
                                Toast.makeText(ArtistPage.this,getResources().getString(R.string.ArtistPage_not_added_page),Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(ArtistPage.this,getResources().getString(R.string.ArtistPage_not_removed),Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the artist's newest tracks and fills hashMaps_New_Track_Select. The UI-thread block
     * rebuilds the list and resizes the length array, then posts the adapter notify, the spinner
     * hide and the section reveal. An empty or "[]" reply goes to NoTrackFound and leaves the list
     * as it was.
     */
    private void Get_Track_Select(final String NAME_ARTIST)
    {
        // Shown before the request; each outcome below hides it.
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://music-server.example/music/get.php");
        // Seven-second timeout, longer than the follow request's.
        post.setTimeout(7000);

        MultipartFormDataBody body = new MultipartFormDataBody();
        // Always asks for page 0, so only the first page of results is ever loaded here.
        body.addStringPart("Page", "0");
        body.addStringPart("Text", NAME_ARTIST);
        // The SearchWay extra picks the category: "0" selects the _zero variant, and every other
        // value selects the _one variant. SearchWay must be non-null.
        if(SearchWay.equals("0")) {
            body.addStringPart("Cate", "new_artist_select_zero");
        }else{
            body.addStringPart("Cate", "new_artist_select_one");
        }
        // The username goes with the list request too, whether or not it is empty.
        body.addStringPart("Username", sp.getString("username", null));
        post.setBody(body);

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback()
        {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result)
            {
                // Failure hides the spinner and shows the refresh icon. The list keeps whatever it
                // held before.
                if (e != null)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            avi.hide();
                            refresh_list.setVisibility(View.VISIBLE);
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // Empty text and the literal "[]" both mean no tracks. Whitespace or a JSON object
                // fails the JSONArray parse below instead.
                if (!result.equals("") && !result.equals("[]"))
                {
                    // Parsing runs on the UI thread because the list being changed is the
                    // adapter's backing data.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                JSONArray jArray = new JSONArray(result);
                                // Cleared only after the reply parsed as an array. A reply that is
                                // not an array throws here first and leaves the old rows in place.
                                hashMaps_New_Track_Select.clear();
                                // The array is shrunk to 0 at once, so the adapter never reports
                                // more rows than the cleared list holds.
                                items_New_Track_Select = new String[hashMaps_New_Track_Select.size()];
                                for (int i = 0; i < jArray.length(); i++)
                                {
                                    // getString throws if any of the listed keys is missing. The
                                    // loop then stops and keeps the rows added so far.
                                    JSONObject json = jArray.getJSONObject(i);
                                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                    hashMap.put("ID", json.getString("ID"));
                                    hashMap.put("Name", json.getString("Name"));
                                    hashMap.put("Artist", json.getString("Artist"));
                                    hashMap.put("Model", json.getString("Model"));
                                    hashMap.put("Link", json.getString("Link"));
                                    hashMap.put("Img", json.getString("Img"));
                                    hashMap.put("View", json.getString("View"));
                                    hashMap.put("NamesAlbum", json.getString("NamesAlbum"));
                                    hashMap.put("Likes", json.getString("Likes"));
                                    hashMap.put("Liked", json.getString("Liked"));
                                    hashMap.put("Faves", json.getString("Faves"));
                                    hashMap.put("Faved", json.getString("Faved"));
                                    hashMap.put("Date", json.getString("Date"));
                                    hashMap.put("Category", json.getString("Category"));
                                    hashMap.put("MusicType", json.getString("MusicType"));
                                    hashMap.put("MusicText", json.getString("MusicText"));
                                    hashMap.put("Best", json.getString("Best"));
                                    hashMaps_New_Track_Select.add(hashMap);
                                    // Re-created after each add, so its length always equals the
                                    // list size. For example, after three rows it has length 3.
                                    items_New_Track_Select = new String[hashMaps_New_Track_Select.size()];
                                }
                            } catch (Exception e)
                            {
                                // A parse failure is only logged. The rows added before it are
                                // still shown by the notify below.
                                e.printStackTrace();
                            }
                            // Already on the UI thread here, so this just queues the notify, hide
                            // and reveal to run next.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter_new_track.notifyDataSetChanged();
                                    avi.hide();
                                    // Reveals the about and title sections. Repeated calls from
                                    // either load are harmless.
                                    SetVisibleViews();
                                }
                            });
                        }
                    });
                }
                else
                {
                    // No tracks: the spinner is hidden and the sections revealed, but the old list
                    // contents and adapter are left as they were.
                    NoTrackFound();
                }
            }
        });
    }
    /**
     * Same flow as Get_Track_Select for the popular list, with the Popular_artist_select
     * categories and the popular adapter.
     */
    private void Get_Popular_Select(final String POPULAR)
    {
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://music-server.example/music/get.php");
        post.setTimeout(7000);

        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", "0");
        body.addStringPart("Text", POPULAR);
        // "0" selects the _zero popular category; any other SearchWay selects _one.
        if(SearchWay.equals("0")) {
            body.addStringPart("Cate", "Popular_artist_select_zero");
        }else{
            body.addStringPart("Cate", "Popular_artist_select_one");
        }
        body.addStringPart("Username", sp.getString("username", null));
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback()
        {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result)
            {
                if (e != null)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            avi.hide();
                            refresh_list.setVisibility(View.VISIBLE);
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // Empty text or "[]" skips parsing and goes to NoTrackFound.
                if (!result.equals("") && !result.equals("[]"))
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                JSONArray jArray = new JSONArray(result);
                                // Cleared only after the array parse succeeds; the length array is
                                // reset to 0 with it.
                                hashMaps_Popular_Track_Select.clear();
                                items_Popular_Track_Select = new String[hashMaps_Popular_Track_Select.size()];
                                for (int i = 0; i < jArray.length(); i++)
                                {
                                    JSONObject json = jArray.getJSONObject(i);
                                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                    hashMap.put("ID", json.getString("ID"));
                                    hashMap.put("Name", json.getString("Name"));
                                    hashMap.put("Artist", json.getString("Artist"));
                                    hashMap.put("Model", json.getString("Model"));
                                    hashMap.put("Link", json.getString("Link"));
                                    hashMap.put("Img", json.getString("Img"));
                                    hashMap.put("View", json.getString("View"));
                                    hashMap.put("NamesAlbum", json.getString("NamesAlbum"));
                                    hashMap.put("Likes", json.getString("Likes"));
                                    hashMap.put("Liked", json.getString("Liked"));
                                    hashMap.put("Faves", json.getString("Faves"));
                                    hashMap.put("Faved", json.getString("Faved"));
                                    hashMap.put("Date", json.getString("Date"));
                                    hashMap.put("Category", json.getString("Category"));
                                    hashMap.put("MusicType", json.getString("MusicType"));
                                    hashMap.put("MusicText", json.getString("MusicText"));
                                    hashMap.put("Best", json.getString("Best"));
                                    hashMaps_Popular_Track_Select.add(hashMap);
                                    items_Popular_Track_Select = new String[hashMaps_Popular_Track_Select.size()];
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Queued after parsing, so the adapter sees the list and array
                                    // sizes already in step.
                                    adapter_Popular_track.notifyDataSetChanged();
                                    avi.hide();
                                    SetVisibleViews();
                                }
                            });
                        }
                    });
                }
                else
                {
                    NoTrackFound();
                }
            }
        });
    }
    /**
     * Called from the HTTP callback thread, so the view changes are posted to the UI thread.
     */
    private void NoTrackFound(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                avi.hide();
                SetVisibleViews();
            }
        });
    }
    /**
     * Must run on the UI thread. Every caller here reaches it through runOnUiThread.
     */
    private void SetVisibleViews(){
        bt_about_artist.setVisibility(View.VISIBLE);
        popular_artist_title.setVisibility(View.VISIBLE);
        new_artist_title.setVisibility(View.VISIBLE);
        about_artist_title.setVisibility(View.VISIBLE);
        about_artist.setVisibility(View.VISIBLE);
    }
    /**
     * Adapter for the newest-tracks list. It reads the static hashMaps_New_Track_Select by
     * position and takes its row count from items_New_Track_Select, so both must be in step before
     * each notify.
     */
    class Adapter_New_Track extends RecyclerView.Adapter<Adapter_New_Track.content>
    {

        Context context;
        /**
         * Highest position animated so far. It lasts for the adapter's life, so rows reloaded at
         * positions already seen do not animate again.
         */
        private int lastPosition = -1;
        public Adapter_New_Track(Context context)
        {
            this.context = context;
        }

        @Override
        public Adapter_New_Track.content onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Each row uses the card_view_3 layout, whose five views the content holder looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_3, parent, false);
            return new Adapter_New_Track.content(view);
        }

        @Override
        public void onBindViewHolder(Adapter_New_Track.content content, final int position)
        {
            // The bound map is captured final, so a click opens the track that was bound here even
            // if the list changes later.
            final HashMap hash_get = hashMaps_New_Track_Select.get(position);
            content.row_music_name.setText(hash_get.get("Name").toString());
            content.row_music_artist.setText(hash_get.get("Artist").toString());

            // Maps the Model code to a label: "0" single, "1" music video, "2" album, "3" hot
            // single, "4" collocations. Any other value, or a missing one, falls back to the
            // single label.
            if (hash_get.get("Model").equals("0"))
            {
                content.row_music_model.setText(getResources().getString(R.string.Public_single));
            }
            else if (hash_get.get("Model").equals("2"))
            {
                content.row_music_model.setText(getResources().getString(R.string.Public_album));
            }
            else if (hash_get.get("Model").equals("3"))
            {
                content.row_music_model.setText(getResources().getString(R.string.Public_single_hot));
            }
            else if (hash_get.get("Model").equals("1"))
            {
                content.row_music_model.setText(getResources().getString(R.string.Public_music_video));
            }
            else if (hash_get.get("Model").equals("4"))
            {
                content.row_music_model.setText(getResources().getString(R.string.Public_collocations));
            }
            else
            {
                content.row_music_model.setText(getResources().getString(R.string.Public_single));
            }

            try
            {
                // Loads the row image at 140 by 140 with an empty placeholder. The try keeps a bad
                // Img entry from breaking the bind.
                Glide.with(getApplicationContext())
                        .load(hash_get.get("Img").toString())
                        .asBitmap()
                        .override(140, 140)
                        .placeholder(R.drawable.empty)
                        .into(content.row_music_img);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            content.row_music_card.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Rows whose Best is "1" need a non-empty stored username and a getVIP value
                    // of "1". Otherwise a toast names the missing step and nothing opens.
                    if (hash_get.get("Best").equals("1"))
                    {
                        // Checked before the VIP flag, so a user who has not signed up sees the
                        // register toast, not the VIP one.
                        if (!sp.getString("username", null).equals(""))
                        {
                            // getVIP must be present, since equals is called on the stored value.
                            // Any value but "1" shows the VIP toast.
                            if (oneTime.getString("getVIP", null).equals("1"))
                            {
                                Intent intent = new Intent(getApplicationContext(), Detail_music_fav.class);
                                intent.putExtra("ID", hash_get.get("ID").toString());
                                intent.putExtra("Name", hash_get.get("Name").toString());
                                intent.putExtra("Artist", hash_get.get("Artist")
                                        .toString());
                                intent.putExtra("Model", hash_get.get("Model").toString());
                                intent.putExtra("Link", hash_get.get("Link").toString());
                                intent.putExtra("Img", hash_get.get("Img").toString());
                                intent.putExtra("NamesAlbum", hash_get.get("NamesAlbum")
                                        .toString());
                                intent.putExtra("Date", hash_get.get("Date").toString());
                                intent.putExtra("View", hash_get.get("View").toString());
                                intent.putExtra("Likes", hash_get.get("Likes").toString());
                                intent.putExtra("Liked", hash_get.get("Liked").toString());
                                intent.putExtra("Faves", hash_get.get("Faves").toString());
                                intent.putExtra("Faved", hash_get.get("Faved").toString());
                                intent.putExtra("Category", hash_get.get("Category")
                                        .toString());
                                intent.putExtra("MusicType", hash_get.get("MusicType")
                                        .toString());
                                intent.putExtra("MusicText", hash_get.get("MusicText")
                                        .toString());
                                intent.putExtra("Best", hash_get.get("Best").toString());
                                // Position is sent as text together with Where, so the detail
                                // screen has the row's index and a tag for the list it came from.
                                intent.putExtra("Position", String.valueOf(position));
                                // Tag for this list; the popular adapter sends "Popular_Track"
                                // instead.
                                intent.putExtra("Where", "New_Artist_Track");
                                startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(ArtistPage.this, getResources().getString(R.string.ArtistPage_collocations_for_vip_plz_register), Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(ArtistPage.this, getResources().getString(R.string.ArtistPage_please_register), Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        // Rows that are not Best open the same detail screen with the same extras
                        // and no checks.
                        Intent intent = new Intent(getApplicationContext(), Detail_music_fav.class);
                        intent.putExtra("ID", hash_get.get("ID").toString());
                        intent.putExtra("Name", hash_get.get("Name").toString());
                        intent.putExtra("Artist", hash_get.get("Artist").toString());
                        intent.putExtra("Model", hash_get.get("Model").toString());
                        intent.putExtra("Link", hash_get.get("Link").toString());
                        intent.putExtra("Img", hash_get.get("Img").toString());
                        intent.putExtra("NamesAlbum", hash_get.get("NamesAlbum").toString());
                        intent.putExtra("Date", hash_get.get("Date").toString());
                        intent.putExtra("View", hash_get.get("View").toString());
                        intent.putExtra("Likes", hash_get.get("Likes").toString());
                        intent.putExtra("Liked", hash_get.get("Liked").toString());
                        intent.putExtra("Faves", hash_get.get("Faves").toString());
                        intent.putExtra("Faved", hash_get.get("Faved").toString());
                        intent.putExtra("Category", hash_get.get("Category").toString());
                        intent.putExtra("MusicType", hash_get.get("MusicType").toString());
                        intent.putExtra("MusicText", hash_get.get("MusicText").toString());
                        intent.putExtra("Best", hash_get.get("Best").toString());
                        intent.putExtra("Position", String.valueOf(position));
                        intent.putExtra("Where", "New_Artist_Track");
                        startActivity(intent);
                    }
                }
            });
            // Runs on every bind, but setAnimation only animates positions past the highest one
            // seen.
            setAnimation(content.itemView,position);
        }

        @Override
        public int getItemCount()
        {
            // Row count comes from the length array, not the list. For example, if the array is
            // still length 0 while the list holds rows, nothing shows until both are updated.
            return items_New_Track_Select.length;
        }

        /**
         * Holds the card_view_3 views; the model label is drawn into the view with id
         * row_music_view_3.
         */
        public class content extends RecyclerView.ViewHolder
        {
            ImageView row_music_img;
            TextView row_music_name, row_music_artist, row_music_model;
            CardView row_music_card;
            public content(View itemView)
            {
                super(itemView);
                row_music_card = itemView.findViewById(R.id.row_music_card_3);
                row_music_img = itemView.findViewById(R.id.row_music_img_3);
                row_music_name = itemView.findViewById(R.id.row_music_name_3);
                row_music_artist = itemView.findViewById(R.id.row_music_artist_3);
                row_music_model = itemView.findViewById(R.id.row_music_view_3);
            }
        }

        /**
         * Example: binding 0, 1, 2 animates each and leaves lastPosition at 2. Scrolling back to 1
         * gives no animation, and 3 animates next.
         */
        private void setAnimation (View view,int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }
    }
    /**
     * Adapter for the popular list. Same pattern as Adapter_New_Track, but with rank, name and
     * play count per row, and its own lastPosition.
     */
    class Adapter_Popular_Track extends RecyclerView.Adapter<Adapter_Popular_Track.content>
    {

        Context context;
        private int lastPosition = -1;
        public Adapter_Popular_Track(Context context)
        {
            this.context = context;

        }

        @Override
        public Adapter_Popular_Track.content onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_popular, parent, false);
            return new Adapter_Popular_Track.content(view);
        }

        @Override
        public void onBindViewHolder(Adapter_Popular_Track.content content, final int position)
        {
            final HashMap hash_get = hashMaps_Popular_Track_Select.get(position);
            // Shows only the track name here; the artist is omitted, as all rows belong to this
            // page's artist.
            content.row_music_name_artist.setText(hash_get.get("Name").toString());
            // Example: View "540" gives "540 " plus the times-played label.
            content.row_music_played_artist.setText(hash_get.get("View").toString() + " " + getResources().getString(R.string.ArtistPage_times_played));
            // Rank is the list position plus one, so the first row from the server shows 1. The
            // order is whatever the server returned.
            content.row_music_rate_artist.setText(String.valueOf(position + 1));
            content.card_popular.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Same Best gate as the newest list: username first, then getVIP equal to "1".
                    if (hash_get.get("Best").equals("1"))
                    {
                        if (!sp.getString("username", null).equals(""))
                        {
                            if (oneTime.getString("getVIP", null).equals("1"))
                            {
                                Intent intent = new Intent(getApplicationContext(), Detail_music_fav.class);
                                intent.putExtra("ID", hash_get.get("ID").toString());
                                intent.putExtra("Name", hash_get.get("Name").toString());
                                intent.putExtra("Artist", hash_get.get("Artist").toString());
                                intent.putExtra("Model", hash_get.get("Model").toString());
                                intent.putExtra("Link", hash_get.get("Link").toString());
                                intent.putExtra("Img", hash_get.get("Img").toString());
                                intent.putExtra("NamesAlbum", hash_get.get("NamesAlbum").toString());
                                intent.putExtra("Date", hash_get.get("Date").toString());
                                intent.putExtra("View", hash_get.get("View").toString());
                                intent.putExtra("Likes", hash_get.get("Likes").toString());
                                intent.putExtra("Liked", hash_get.get("Liked").toString());
                                intent.putExtra("Faves", hash_get.get("Faves").toString());
                                intent.putExtra("Faved", hash_get.get("Faved").toString());
                                intent.putExtra("Category", hash_get.get("Category").toString());
                                intent.putExtra("MusicType", hash_get.get("MusicType").toString());
                                intent.putExtra("MusicText", hash_get.get("MusicText").toString());
                                intent.putExtra("Best", hash_get.get("Best").toString());
                                intent.putExtra("Position", String.valueOf(position));
                                // Tags the detail screen's extras with this list's name.
                                intent.putExtra("Where", "Popular_Track");
                                startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(ArtistPage.this, getResources().getString(R.string.ArtistPage_collocations_for_vip_plz_register), Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(ArtistPage.this, getResources().getString(R.string.ArtistPage_please_register), Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), Detail_music_fav.class);
                        intent.putExtra("ID", hash_get.get("ID").toString());
                        intent.putExtra("Name", hash_get.get("Name").toString());
                        intent.putExtra("Artist", hash_get.get("Artist").toString());
                        intent.putExtra("Model", hash_get.get("Model").toString());
                        intent.putExtra("Link", hash_get.get("Link").toString());
                        intent.putExtra("Img", hash_get.get("Img").toString());
                        intent.putExtra("NamesAlbum", hash_get.get("NamesAlbum").toString());
                        intent.putExtra("Date", hash_get.get("Date").toString());
                        intent.putExtra("View", hash_get.get("View").toString());
                        intent.putExtra("Likes", hash_get.get("Likes").toString());
                        intent.putExtra("Liked", hash_get.get("Liked").toString());
                        intent.putExtra("Faves", hash_get.get("Faves").toString());
                        intent.putExtra("Faved", hash_get.get("Faved").toString());
                        intent.putExtra("Category", hash_get.get("Category").toString());
                        intent.putExtra("MusicType", hash_get.get("MusicType").toString());
                        intent.putExtra("MusicText", hash_get.get("MusicText").toString());
                        intent.putExtra("Best", hash_get.get("Best").toString());
                        intent.putExtra("Position", String.valueOf(position));
                        intent.putExtra("Where", "Popular_Track");
                        startActivity(intent);
                    }
                }
            });
            setAnimation(content.itemView,position);
        }

        @Override
        public int getItemCount()
        {
            // Count comes from items_Popular_Track_Select, which is resized with each row added.
            return items_Popular_Track_Select.length;
        }

        public class content extends RecyclerView.ViewHolder
        {
            RelativeLayout card_popular;
            TextView row_music_rate_artist,row_music_name_artist,row_music_played_artist;
            public content(View itemView)
            {
                super(itemView);
                card_popular = itemView.findViewById(R.id.card_popular);
                row_music_rate_artist = itemView.findViewById(R.id.row_music_rate_artist);
                row_music_name_artist = itemView.findViewById(R.id.row_music_name_artist);
                row_music_played_artist = itemView.findViewById(R.id.row_music_played_artist);
            }
        }
        /**
         * Animates a row only when its position is past this adapter's highest so far.
         */
        private void setAnimation (View view,int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }
    }
    /**
     * Shows a one-time highlight over the follow button with a title and description in the
     * bundled font. Called only from onCreate, under the first-run flag. It needs the layout
     * already set, because it looks up bt_follow.
     */
    private void FollowInfo(){
        // The font is read from the app's assets each call. A missing file would throw from
        // createFromAsset.
        Typeface face = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/IRANSans.ttf");
        // Cancelable, so tapping outside dismisses it; the target circle is drawn transparent over
        // the button.
        TapTargetView.showFor(this,
                TapTarget.forView(findViewById(R.id.bt_follow),
                        "دنبال کردن هنرمندان",
                        "با دنبال کردن صفحه هنرمندان ، صفحه خواننده به پلی لیست شما در ناحیه کاربری اضافه میشود و از جدید ترین موزیک های خواننده های دنبال شده با خبر میشی")
                        .outerCircleColor(R.color.colorPrimary)
                        .outerCircleAlpha(0.85f)
                        .targetCircleColor(R.color.card_view_cover)
                        .titleTextSize(23)
                        .titleTextColor(R.color.withe)
                        .descriptionTextSize(16)
                        .descriptionTextColor(R.color.withe)
                        .textColor(R.color.withe)
                        .textTypeface(face)
                        .dimColor(R.color.black)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(true)
                        .transparentTarget(true)
                        .targetRadius(120),
                new TapTargetView.Listener() {
                    // The override adds nothing to the library's default target-click handling.
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                    }
                });
    }

    /**
     * Wraps the base context with Calligraphy so the fonts it is set up with apply to this
     * activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
