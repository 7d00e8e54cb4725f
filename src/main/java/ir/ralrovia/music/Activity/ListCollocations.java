/*
 * Shows a two-column grid of music items for one category, fetched page by page from a remote
 * service, and opens a detail screen when an item is tapped. onCreate reads the category extra,
 * sets up the grid and adapter, and requests page 0. The scroll listener asks for the next page
 * once the last row comes into view. Get_List_Select posts the page number and category, parses
 * the returned JSON array into maps, appends them to the shared list and tells the adapter to
 * redraw. The adapter reads rows from that list by position and takes its item count from a
 * parallel array kept at the same size.
 */
package ir.ralrovia.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import ir.ralrovia.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that owns the paged row list, the loading flag and the page counter shared by the
 * scroll listener and the request method.
 */
public class ListCollocations extends AppCompatActivity {

    //Stylish
    AVLoadingIndicatorView avi;
    ImageView back_tools_bar;
    TextView ralrovia_lg;
    TextView sub_tools_bar;
    /**
     * Holds the last row view inflated by the adapter; each call to onCreateViewHolder replaces
     * it.
     */
    View view;
    ImageView bg_col;

    /**
     * Category sent with every request, taken from the "cate" extra in onCreate.
     */
    String Cate = "";

    /**
     * One map per JSON object, appended in the order the server returns them, each with the same
     * fifteen string keys; being static, these fields are replaced for the whole class by each
     * onCreate.
     */
    public static List<HashMap<String, Object>> hashMaps_List_Select;
    /**
     * Only its length is used, as the adapter's item count; it is rebuilt after each appended row
     * so its length matches the list size.
     */
    public static String items_List_Select[];
    public static Adapter_List adapter_list;
    RecyclerView listMusic;


    /**
     * Scratch values read from the grid layout manager on each downward scroll.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Page number sent to the server; the first request sends 0 and each scroll-triggered fetch
     * increments it before sending.
     */
    int Page = 0;
    /**
     * True while another page may be requested; it is set back to true only after a response
     * parses without error, so after a failed or malformed reply scrolling does not fetch again.
     */
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_collocations);

        avi = findViewById(R.id.avi);

        ralrovia_lg = findViewById(R.id.ralrovia_lg);

        sub_tools_bar = findViewById(R.id.sub_tools_bar);
        sub_tools_bar.setText("کالکشن های ویمو");

        back_tools_bar = findViewById(R.id.back_tools_bar);
        back_tools_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras, since getExtras is used without a null check; the
        // "cate" string goes into every request.
        Cate = bundle.getString("cate");

        hashMaps_List_Select = new ArrayList<>();
        // Starts as an empty array so getItemCount returns 0 until the first rows arrive.
        items_List_Select = new String[hashMaps_List_Select.size()];

        listMusic = findViewById(R.id.list_collocations);
        // The scroll listener below reads this same manager instance.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),2);
        listMusic.setLayoutManager(gridLayoutManager);
        listMusic.hasFixedSize();
        adapter_list = new Adapter_List(ListCollocations.this);
        listMusic.setAdapter(adapter_list);


        listMusic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Upward scrolls and purely horizontal moves never trigger a fetch.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Fires when the last item is on screen; for example, with 10 items, first
                        // visible position 4 and 6 children visible, 4 + 6 = 10 >= 10, so page 1
                        // is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so that further scroll events do not
                            // start another fetch for the same page; set again when its rows arrive.
                            loading = false;
                            //Do pagination.. i.e. fetch new data
                            Page++;
                            Get_List_Select();
                        }
                    }
                }
            }
        });


        // If the font asset cannot be loaded, the error is printed and the logo keeps its default
        // typeface.
        try {
            Typeface ralrovia_lg_1 = Typeface.createFromAsset(getApplicationContext().getAssets(), "zorque.ttf");

            ralrovia_lg.setTypeface(ralrovia_lg_1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initial request for page 0, made after the adapter is attached so arriving rows can be
        // shown.
        Get_List_Select();

    }

    /**
     * Requests the current Page for Cate and appends the returned rows; the indicator shown here
     * is hidden on each completion path below.
     */
    private void Get_List_Select() {

        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://music-service.example/music/get.php");
        // Timeout value in milliseconds.
        post.setTimeout(7000);
        MultipartFormDataBody multipartFormDataBody = new MultipartFormDataBody();


        multipartFormDataBody.addStringPart("Page", String.valueOf(Page));
        multipartFormDataBody.addStringPart("Cate", Cate);
        multipartFormDataBody.addStringPart("Username", "demo_user");

        post.setBody(multipartFormDataBody);

        // The response body arrives as one string; all view and list changes are posted with
        // runOnUiThread so they happen on the UI thread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {

                // On a network error only a toast is shown and the indicator hidden; loading stays
                // false, so scrolling requests no further page.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show();
                            avi.hide();
                        }

                    });
                    e.printStackTrace();
                } else {

                    // These replies carry no rows, so only the indicator is hidden.
                    if (result.equals("off") || result.equals("") || result.equals("[]")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                avi.hide();
                            }
                        });

                    }

                    // Any other non-empty reply is parsed as a JSON array of item objects.
                    if (!result.equals("") && !result.equals("[]")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray array = new JSONArray(result);

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        final HashMap<String, Object> hashMap = new HashMap<>();

                                        // getString throws if a key is missing, which ends the
                                        // loop; rows added before that stay in the list, and
                                        // loading is not reset.
                                        hashMap.put("ID", object.getString("ID"));
                                        hashMap.put("Name", object.getString("Name"));
                                        hashMap.put("Artist", object.getString("Artist"));
                                        hashMap.put("Model", object.getString("Model"));
                                        hashMap.put("Link", object.getString("Link"));
                                        hashMap.put("Img", object.getString("Img"));
                                        hashMap.put("View", object.getString("View"));
                                        hashMap.put("NamesAlbum", object.getString("NamesAlbum"));
                                        hashMap.put("Likes", object.getString("Likes"));
                                        hashMap.put("Liked", object.getString("Liked"));
                                        hashMap.put("Date", object.getString("Date"));
                                        hashMap.put("Category", object.getString("Category"));
                                        hashMap.put("MusicType", object.getString("MusicType"));
                                        hashMap.put("MusicText", object.getString("MusicText"));
                                        hashMap.put("Best", object.getString("Best"));


                                        hashMaps_List_Select.add(hashMap);

                                        // Resized after each row so the item count tracks the list
                                        // even if parsing stops partway.
                                        items_List_Select = new String[hashMaps_List_Select.size()];

                                    }
                                    // Reached only when every object parsed, which allows the next
                                    // scroll-triggered fetch.
                                    loading = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Posted again from the UI thread, so the refresh runs after this
                                // block returns, including after a parse error.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter_list.notifyDataSetChanged();
                                    }
                                });

                                avi.hide();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Wraps the base context with Calligraphy so its font settings apply to views inflated by this
     * activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Grid adapter over hashMaps_List_Select; each cell opens Detail_music_fav with that row's
     * fields.
     */
    class Adapter_List extends RecyclerView.Adapter<Adapter_List.content> {

        Context context;
        /**
         * Highest position animated so far; starting at -1 lets position 0 animate on its first
         * bind.
         */
        private int lastposition = -1;

        /**
         * Holds the card, image and two text views of one grid cell, looked up once per inflated
         * row.
         */
        public class content extends RecyclerView.ViewHolder {

            CardView row_music_card;

            ImageView row_music_img;

            TextView row_music_name, row_music_artist;


            public content(View view) {

                super(view);

                row_music_card = view.findViewById(R.id.row_music_card_7);

                row_music_img = view.findViewById(R.id.row_music_img_7);

                row_music_name = view.findViewById(R.id.row_music_name_7);
                row_music_artist = view.findViewById(R.id.row_music_artist_7);

            }
        }


        public Adapter_List(Context context) {

            this.context = context;
        }

        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_7_three, parent, false);

            return new content(view);
        }

        @Override
        public void onBindViewHolder(content holder, final int position) {

            // Every key read below is put by the parser for each row, so the toString calls find a
            // value.
            final HashMap hash_get = hashMaps_List_Select.get(position);

            holder.row_music_name.setText(hash_get.get("Name").toString());
            holder.row_music_artist.setText(hash_get.get("Artist").toString());

            // Errors thrown while starting the image load are printed, so the rest of the binding
            // still runs.
            try {
                Picasso.with(ListCollocations.this)
                        .load(hash_get.get("Img").toString())
                        .into(holder.row_music_img);

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The listener captures this row's map and position, so a recycled holder gets a new
            // listener bound to its new row.
            holder.row_music_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // All fifteen row fields are passed as string extras under the same keys used
                    // in the map.
                    Intent intent = new Intent(ListCollocations.this, Detail_music_fav.class);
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
                    intent.putExtra("Category", hash_get.get("Category").toString());
                    intent.putExtra("MusicType", hash_get.get("MusicType").toString());
                    intent.putExtra("MusicText", hash_get.get("MusicText").toString());
                    intent.putExtra("Best", hash_get.get("Best").toString());

                    // Position is sent as a string, together with a fixed "Where" tag.
                    intent.putExtra("Position", String.valueOf(position));
                    intent.putExtra("Where", "ListMuisc2");

                    startActivity(intent);

                }
            });


            setAnimation(holder.itemView, position);
        }

        @Override
        public int getItemCount() {

            // Length of the parallel array, which equals the list size after each parsed row.
            return items_List_Select.length;
        }


        private void setAnimation(View viewToAnimate, int position) {
            // Only rows past the furthest one already animated slide in, so scrolling back up
            // shows earlier rows without animation.
            if (position > lastposition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastposition = position;
            }
        }
    }
}
