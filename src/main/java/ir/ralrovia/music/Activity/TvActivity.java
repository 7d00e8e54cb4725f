/*
 * Shows two server-backed lists: a two-column grid of TV items that grows page by page as the user
 * scrolls, and a horizontal row of live channels. onCreate wires both RecyclerViews to adapters
 * that read the static lists hashMaps_tv_Select and hashMaps_Live_tv_Select, then calls Get_TV and
 * Get_Live_TV. Those methods POST to the server and parse the returned JSON array on the UI thread
 * into those lists before refreshing the adapters. Each adapter reports its size through a String
 * array whose length is reallocated to the list size after every change, so the array must be
 * resized whenever its list is. Tapping a grid item records a view with Add_View and opens a video
 * or image screen depending on its Model field, tapping a channel opens a web view with its link,
 * and a network error shows a reload button that refetches both lists.
 */
package ir.ralrovia.music.Activity;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;
import ir.ralrovia.music.Players.TvImageView;
import ir.ralrovia.music.Players.TvVideoPlayer;
import ir.ralrovia.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TvActivity extends AppCompatActivity {
    private Context context;
    /**
     * Preference files opened in onCreate; sp supplies the username sent with each grid request
     * and checked in if_playlist_load_ss.
     */
    private SharedPreferences MusicSaver, oneTime, sp;
    private View view;
    private ImageView close_tv_activity;
    private Button reload_playlist;
    private AVLoadingIndicatorView avi;
    private FrameLayout adContainer;
    private TapsellNativeBannerViewManager nativeBannerViewManager;
    private RecyclerView list_tv, list_live_tv;
    private Adapter_Tv adapter_tv;
    private Adapter_Live_Tv adapter_live_tv;
    /**
     * Only the length of this array is read: it mirrors hashMaps_tv_Select.size() and is what
     * Adapter_Tv.getItemCount returns, so it is reallocated after every add or clear. Being
     * static, it is shared by all instances of the activity.
     */
    private static String[] items_tv_Select;
    /**
     * Grid rows, one map per server item keyed by the JSON field names; Adapter_Tv reads them by
     * position.
     */
    private static List<HashMap<String, Object>> hashMaps_tv_Select;

    /**
     * Channel counterpart of items_tv_Select: its length is the item count of Adapter_Live_Tv and
     * follows hashMaps_Live_tv_Select.size().
     */
    private static String[] items_Live_tv_Select;
    private static List<HashMap<String, Object>> hashMaps_Live_tv_Select;
    /**
     * Zero-based page index sent with every request; 0 clears the grid list before adding, higher
     * values append. Only the scroll listener increments it, and nothing resets it to 0.
     */
    private int page = 0;
    /**
     * Scratch values from the grid layout manager, refreshed on each downward scroll.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Paging gate: cleared when a next-page request starts and set again only after a page parses
     * without error, so repeated scroll events near the end do not fire duplicate requests.
     */
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity);

        sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        MusicSaver = getApplicationContext().getSharedPreferences("MusicSaver", Context.MODE_PRIVATE);

        reload_playlist = findViewById(R.id.reload_tv);
        close_tv_activity = findViewById(R.id.close_tv_activity);
        avi = findViewById(R.id.avi);


        close_tv_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Start with empty lists and zero-length arrays so both adapters report zero items until
        // the first response; they are reassigned here because static values outlive a previous
        // instance.
        hashMaps_tv_Select = new ArrayList<HashMap<String, Object>>();
        items_tv_Select = new String[hashMaps_tv_Select.size()];

        hashMaps_Live_tv_Select = new ArrayList<HashMap<String, Object>>();
        items_Live_tv_Select = new String[hashMaps_Live_tv_Select.size()];

        list_tv = findViewById(R.id.list_tv);
        list_live_tv = findViewById(R.id.list_live_tv);

        // Retry path after a failed fetch: refetches both lists with the current page value and
        // hides the button, which if__playlist_wasnot_load shows again on the next failure.
        reload_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Get_TV();
                Get_Live_TV();
                reload_playlist.setVisibility(View.GONE);
            }
        });


        // Two-column grid for TV items; channels use a horizontal linear layout with reversed
        // order.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);

        list_tv.setLayoutManager(gridLayoutManager);
        list_tv.hasFixedSize();
        adapter_tv = new Adapter_Tv(getApplicationContext());
        list_tv.setAdapter(adapter_tv);

        list_live_tv.setLayoutManager(linearLayoutManager);
        list_live_tv.hasFixedSize();
        adapter_live_tv = new Adapter_Live_Tv(getApplicationContext());
        list_live_tv.setAdapter(adapter_live_tv);

        // Infinite scroll: on a downward scroll, once the first visible position plus the visible
        // count reaches the total, the next page is requested. Example: 10 items, 4 visible
        // starting at position 6 gives 4 + 6 >= 10, so page goes from 0 to 1 and Get_TV appends.
        list_tv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            page++;
                            Get_TV();
                        }
                    }
                }
            }
        });
        // Initial load: page 0 of the grid and the channel list.
        Get_TV();
        Get_Live_TV();
    }

    /**
     * Binds hashMaps_tv_Select into card_view_10_tv cards; its item count comes from
     * items_tv_Select.length, so the array and list must agree or binding reads past the list.
     */
    class Adapter_Tv extends RecyclerView.Adapter<Adapter_Tv.content> {
        /**
         * Highest position animated so far; starts at -1 so position 0 animates on first bind.
         */
        private int lastPosition = -1;
        Context context;

        public Adapter_Tv(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public content onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_10_tv, parent, false);
            return new content(view);
        }

        @Override
        public void onBindViewHolder(@NonNull content holder, int position) {
            // Every value is a String copied from the JSON in Get_TV; a missing key here would
            // make toString throw.
            final HashMap hash_get = hashMaps_tv_Select.get(position);
            holder.row_tv_title.setText(hash_get.get("Title").toString());
            try {
                // Thumbnail decoded as a 170x170 bitmap with a placeholder; an exception inside
                // this try is only logged, leaving the card without image or icon.
                Glide.with(getApplicationContext()).load(hash_get.get("ImgURL").toString())
                        .asBitmap().override(170, 170).placeholder(R.drawable.empty_img)
                        .into(holder.row_tv_img);

                // Model "0" gets the video icon; any other value gets the image icon.
                if(hash_get.get("Model").equals("0"))
                holder.row_tv_icon.setBackground(getResources().getDrawable(R.drawable.ic_video_white_48dp));
                else
                holder.row_tv_icon.setBackground(getResources().getDrawable(R.drawable.ic_img_white_48dp));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.row_tv_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the view in the background before opening; its result never blocks
                    // navigation.
                    Add_View(hash_get.get("ID").toString());
                    // Same split as the icon: "0" opens TvVideoPlayer with VideoURL, anything else
                    // TvImageView with ImgURL; both receive the same text extras.
                    if(hash_get.get("Model").equals("0")) {
                        Intent intent = new Intent(getApplicationContext(), TvVideoPlayer.class);
                        intent.putExtra("Title", hash_get.get("Title").toString());
                        intent.putExtra("Caption", hash_get.get("Caption").toString());
                        intent.putExtra("View", hash_get.get("View").toString());
                        intent.putExtra("VideoURL", hash_get.get("VideoURL").toString());
                        intent.putExtra("InstagramID", hash_get.get("InstagramID").toString());
                        intent.putExtra("Model", hash_get.get("Model").toString());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getApplicationContext(), TvImageView.class);
                        intent.putExtra("Title", hash_get.get("Title").toString());
                        intent.putExtra("Caption", hash_get.get("Caption").toString());
                        intent.putExtra("View", hash_get.get("View").toString());
                        intent.putExtra("ImgURL", hash_get.get("ImgURL").toString());
                        intent.putExtra("InstagramID", hash_get.get("InstagramID").toString());
                        intent.putExtra("Model", hash_get.get("Model").toString());
                        startActivity(intent);
                    }
                }
            });
            setAnimation(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return items_tv_Select.length;
        }

        /**
         * Slide-in plays only the first time a higher position is bound; since lastPosition only
         * grows, scrolling back or rebinding shows no animation.
         */
        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context,
                        android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

        /**
         * Holder caching the card, thumbnail, type icon and title of one grid cell.
         */
        public class content extends RecyclerView.ViewHolder {
            CardView row_tv_card;
            ImageView row_tv_img, row_tv_icon;
            TextView row_tv_title;

            public content(View itemView) {
                super(itemView);

                row_tv_card = itemView.findViewById(R.id.row_tv_card_10);
                row_tv_img = itemView.findViewById(R.id.row_tv_img_10);
                row_tv_icon = itemView.findViewById(R.id.row_icon_card_10);
                row_tv_title = itemView.findViewById(R.id.row_tv_title_10);
            }
        }
    }

    /**
     * Fetches one page of grid items for the current page value and merges it into
     * hashMaps_tv_Select. The callback runs off the UI thread, so list and view changes are posted
     * with runOnUiThread. A transport error hides the spinner and shows the reload button instead.
     */
    private void Get_TV() {
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://app-server.example/music/getTV.php");
        post.setTimeout(5500);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", String.valueOf(page));
        // Fixed category value sent to select which items the server returns.
        body.addStringPart("Cate", "vmTV_sl");
        body.addStringPart("Username", sp.getString("username", null));
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if__playlist_wasnot_load();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // For "off", empty or "[]" the spinner is hidden here.
                if (result.equals("off") || result.equals("") || result.equals("[]")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avi.hide();
                        }
                    });
                }
                // Empty and "[]" stop at this check, so loading stays false and further scrolling
                // requests no more pages; any other body is parsed as a JSON array below.
                if (!result.equals("") && !result.equals("[]")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONArray list = new JSONArray(result);
                                // The first page replaces existing items, for example after a
                                // reload; later pages append.
                                if (page == 0) {
                                    hashMaps_tv_Select.clear();
                                    items_tv_Select = new String[hashMaps_tv_Select.size()];
                                }
                                for (int i = 0; i < list.length(); i++) {
                                    final JSONObject jsonObject = list.getJSONObject(i);
                                    HashMap hashMap = new HashMap<String, Object>();
                                    hashMap.put("ID", jsonObject.getString("ID"));
                                    hashMap.put("Title", jsonObject.getString("Title"));
                                    hashMap.put("Caption", jsonObject.getString("Caption"));
                                    hashMap.put("Model", jsonObject.getString("Model"));
                                    hashMap.put("Category", jsonObject.getString("Category"));
                                    hashMap.put("View", jsonObject.getString("View"));
                                    hashMap.put("InstagramID", jsonObject.getString("InstagramID"));
                                    hashMap.put("ImgURL", jsonObject.getString("ImgURL"));
                                    hashMap.put("VideoURL", jsonObject.getString("VideoURL"));
                                    hashMaps_tv_Select.add(hashMap);
                                    // Resize the count array after each add so getItemCount
                                    // matches the list.
                                    items_tv_Select = new String[hashMaps_tv_Select.size()];
                                }
                                // Re-enable paging only after the whole page parsed; a parse error
                                // leaves it false.
                                loading = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Already on the UI thread, so this only queues the adapter refresh
                            // after the current run.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter_tv.notifyDataSetChanged();
                                }
                            });
                            try {
                                avi.hide();
                                if_playlist_load_ss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Same pattern as Adapter_Tv for channels: binds TvName and a 100x100 logo from
     * hashMaps_Live_tv_Select, counts by items_Live_tv_Select.length, and on tap opens
     * WebViewForTv with the channel's TvLink under the extra key URL_Tv.
     */
    class Adapter_Live_Tv extends RecyclerView.Adapter<Adapter_Live_Tv.content> {
        private int lastPosition = -1;
        Context context;

        public Adapter_Live_Tv(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public content onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_live_tv, parent, false);
            return new content(view);
        }

        @Override
        public void onBindViewHolder(@NonNull content holder, int position) {
            final HashMap hash_get = hashMaps_Live_tv_Select.get(position);
            holder.live_tv_name.setText(hash_get.get("TvName").toString());
            try {
                // Logo load failures are logged and leave the image empty; no placeholder is set
                // here.
                Glide.with(getApplicationContext()).load(hash_get.get("TvLogo").toString())
                        .asBitmap().override(100, 100)
                        .into(holder.live_tv_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.live_tv_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(TvActivity.this, WebViewForTv.class);
                    intent.putExtra("URL_Tv",hash_get.get("TvLink").toString());
                    startActivity(intent);
                }
            });
            setAnimation(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return items_Live_tv_Select.length;
        }

        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context,
                        android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

        public class content extends RecyclerView.ViewHolder {
            LinearLayout live_tv_card;
            ImageView live_tv_logo;
            TextView live_tv_name;

            public content(View itemView) {
                super(itemView);

                live_tv_card = itemView.findViewById(R.id.live_tv_card);
                live_tv_logo = itemView.findViewById(R.id.live_tv_logo);
                live_tv_name = itemView.findViewById(R.id.live_tv_name);
            }
        }
    }

    /**
     * Fetches the channel list and always replaces hashMaps_Live_tv_Select, unlike Get_TV which
     * appends for later pages. It sends the shared page counter, has no scroll paging of its own,
     * and shares the spinner, reload button and empty-reply handling with Get_TV.
     */
    private void Get_Live_TV() {
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://app-server.example/music/getLiveTv.php");
        post.setTimeout(5500);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", String.valueOf(page));
        body.addStringPart("Cate", "get_tv_list");
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if__playlist_wasnot_load();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                if (result.equals("off") || result.equals("") || result.equals("[]")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avi.hide();
                        }
                    });
                }
                if (!result.equals("") && !result.equals("[]")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONArray list = new JSONArray(result);
                                // Clear first so a reload does not duplicate channels.
                                hashMaps_Live_tv_Select.clear();
                                items_Live_tv_Select = new String[hashMaps_Live_tv_Select.size()];
                                for (int i = 0; i < list.length(); i++) {
                                    final JSONObject jsonObject = list.getJSONObject(i);
                                    HashMap hashMap = new HashMap<String, Object>();
                                    hashMap.put("ID", jsonObject.getString("ID"));
                                    hashMap.put("TvName", jsonObject.getString("TvName"));
                                    hashMap.put("TvLink", jsonObject.getString("TvLink"));
                                    hashMap.put("TvLogo", jsonObject.getString("TvLogo"));
                                    hashMaps_Live_tv_Select.add(hashMap);
                                    items_Live_tv_Select = new String[hashMaps_Live_tv_Select.size()];
                                    // The channel row is set to GONE when exactly the ninth entry
                                    // has been added; with eight or fewer it stays as it was, and
                                    // nothing here sets it back to VISIBLE.
                                    if(items_Live_tv_Select.length == 9)
                                        list_live_tv.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter_live_tv.notifyDataSetChanged();
                                }
                            });
                            try {
                                avi.hide();
                                if_playlist_load_ss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Posts the item ID to record one view, with a 3-second timeout; errors are only logged and
     * the reply is not read.
     */
    private void Add_View(String id) {
        AsyncHttpPost post = new AsyncHttpPost("https://app-server.example/music/tv_view.php");
        post.setTimeout(3000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("ID", id);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
            }
        });
    }

    /**
     * Failure handler used by both fetches: hide the spinner and offer the reload button; view
     * exceptions are logged.
     */
    private void if__playlist_wasnot_load() {
        try {
            avi.hide();
            reload_playlist.setVisibility(View.VISIBLE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void if_playlist_load_ss() {
        if (!sp.getString("username", null).equals("")) {
            if (oneTime.getString("getVIP", null).equals("1")) {
            }
        }
    }

    /**
     * Wraps the base context with Calligraphy so its font setup applies to this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
