/*
 * Shows three artist lists, a horizontal slider, a horizontal DJ row and a vertical list of all
 * artists, and fills each one from a POST to the same catalog endpoint. The three requests share
 * the URL, the timeout, the current page and the username, and differ only in their "Cate" part.
 * Each reply is a JSON array. Its objects become HashMaps of nine string fields in a static list,
 * and a static String array is resized to match because its length is the adapter's item count;
 * the adapter is then notified. Scrolling down to the end of the all-artists list raises the page
 * and appends the next page of rows. Tapping any card opens ArtistPage with that row's fields, and
 * the static notify methods let other classes refresh the adapters.
 */
package ir.ralrovia.music.fragment;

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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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
import ir.ralrovia.music.Activity.ArtistPage;
import ir.ralrovia.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvFragment extends Fragment {

    /**
     * Zero-based page number sent as "Page" in all three requests. Only the scroll listener raises
     * it and onCreateView resets it, so the reload button re-sends whatever page was reached last.
     */
    private int page = 0;
    /**
     * Gates scroll-triggered paging. It is cleared before a page request so that repeated scroll
     * events at the end of the list do not request the same page again, and set once its rows arrive.
     */
    private boolean loading = true;
    /**
     * Scratch values for the scroll listener, written on each downward scroll and read only in
     * that same call.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private RecyclerView list_tv,list_slider,list_dj;
    /**
     * The native banner manager and its container are declared here, but this fragment never
     * assigns them.
     */
    private TapsellNativeBannerViewManager nativeBannerViewManager;
    private FrameLayout adContainer;
    private AVLoadingIndicatorView avi;
    /**
     * sp is the "UserProfile" preferences, and its "username" entry (null when absent) goes into
     * every request. oneTime is the "oneTime" preferences, opened in onCreateView.
     */
    private SharedPreferences sp,oneTime;
    private Context context;
    private Button reload_playlist;
    /**
     * Section titles above the DJ row and the all-artists list; request results switch them
     * between VISIBLE and GONE.
     */
    TextView dj_title,other_artist_title;
    private View view;

    /**
     * Static so that the static notify methods at the end can reach them. Each onCreateView
     * replaces them, so they always point at the adapters of the view created most recently.
     */
    public static Adapter_rap adapter_rap;
    public static Adapter_Slider adapter_slider;
    public static Adapter_Dj adapter_dj;

    /**
     * Row data for each list. Each row maps ID, ArtistUser, SearchWay, Cover, About, Instagram,
     * Web, Follow and Following to strings, and the adapters read them by position.
     */
    public static List<HashMap<String, Object>> hashMaps_rap_Select;
    public static List<HashMap<String, Object>> hashMaps_slider_Select;
    public static List<HashMap<String, Object>> hashMaps_dj_Select;

    /**
     * Only the lengths of these arrays are used, as the adapters' item counts. They are rebuilt as
     * new String[list.size()] after every clear and every add, so they must be kept in step with
     * their lists or binding would index past a list's end. For example, after three rows are
     * parsed the length is 3.
     */
    private static String[] items_rap_Select;
    private static String[] items_slider_Select;
    private static String[] items_dj_Select;

    /**
     * Builds the fragment with an empty arguments bundle; param1 and param2 are not stored
     * anywhere.
     */
    public static TvFragment newInstance(String param1, String param2) {
        TvFragment fragment = new TvFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public TvFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All lists and count arrays are replaced with empty ones here, and page starts again at
        // 0, so a recreated view loads the first page again.
        View view = inflater.inflate(R.layout.a_fragment_tv, container, false);
        // Resetting here means the first request of a new view asks for page 0, which makes
        // Get_All_list replace its rows instead of appending.
        page = 0;

        // Read here because getContext() is only sure to be non-null once the fragment is
        // attached; sp must be set before the first request below reads the username.
        sp = getContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);

        dj_title = view.findViewById(R.id.dj_title);
        other_artist_title = view.findViewById(R.id.other_artist_title);
        reload_playlist  = view.findViewById(R.id.reload_playlist);
        avi = view.findViewById(R.id.avi);

        // The lists and their count arrays are set before the adapters are created so that
        // getItemCount returns 0 and binding never sees rows from an earlier view.
        hashMaps_rap_Select = new ArrayList<>();
        items_rap_Select = new String[hashMaps_rap_Select.size()];

        hashMaps_slider_Select = new ArrayList<>();
        items_slider_Select = new String[hashMaps_slider_Select.size()];

        hashMaps_dj_Select = new ArrayList<>();
        items_dj_Select = new String[hashMaps_dj_Select.size()];

        list_tv = view.findViewById(R.id.list_tv);
        list_slider = view.findViewById(R.id.list_slider);
        list_dj = view.findViewById(R.id.list_dj);

        // Fetches all three lists again for the current page and hides the button. A successful
        // response replaces the rows of the slider, the DJs and the first page of all artists; a
        // later page of all artists is appended.
        reload_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Get_All_list();
                Get_slider();
                Get_dj();
                reload_playlist.setVisibility(View.GONE);
            }
        });

        // One column, so the all-artists grid lays out as a plain vertical list. It is final
        // because the scroll listener reads it. The two horizontal managers pass true for
        // reverseLayout, so their first row sits at the far end.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        LinearLayoutManager linearLayoutManager_slider =new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,true);
        LinearLayoutManager linearLayoutManager_dj = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,true);

        list_tv.setLayoutManager(gridLayoutManager);
        list_tv.hasFixedSize();
        adapter_rap = new Adapter_rap(getActivity());
        list_tv.setAdapter(adapter_rap);

        list_slider.setLayoutManager(linearLayoutManager_slider);
        list_slider.hasFixedSize();
        adapter_slider = new Adapter_Slider(getActivity());
        list_slider.setAdapter(adapter_slider);

        list_dj.setLayoutManager(linearLayoutManager_dj);
        list_dj.hasFixedSize();
        adapter_dj = new Adapter_Dj(getActivity());
        list_dj.setAdapter(adapter_dj);

        // Drives paging: when the last row comes into view while scrolling down, the next page of
        // all artists is requested.
        list_tv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) are checked, so scrolling up or the layout
                // pass with dy 0 never starts a request.
                if (dy > 0) {
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // With 5 rows on screen, the first visible row at position 15 and 20 rows
                        // in total, 5 + 15 >= 20, so page goes up by one and the next page is
                        // fetched. Clearing loading first stops further scroll events from asking
                        // for the same page until the reply is parsed.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            page = page + 1;
                            Get_All_list();
                        }
                    }
                }
            }
        });

        // The three requests run at the same time and may answer in any order. They share one
        // spinner, so whichever reply is handled first hides it even while the others are still
        // pending.
        Get_All_list();
        Get_slider();
        Get_dj();

        return view;
    }

    /**
     * Appends one page of the "get_all_list" category to hashMaps_rap_Select (page 0 replaces its
     * rows). The network callback runs off the UI thread, so every view change is posted with
     * runOnUiThread; a reply that comes after the fragment has left its activity is dropped.
     */
    private void Get_All_list() {
        // Shown before the request starts; every outcome handled below either hides it or leaves
        // it as it was.
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://catalog.example/music/getArtist.php");
        // 5500 ms timeout. When it expires, the callback receives a non-null e and takes the error
        // branch.
        post.setTimeout(5500);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", String.valueOf(page));
        body.addStringPart("Cate", "get_all_list");
        // The "username" preference, with null as the default when it is missing.
        body.addStringPart("Username", sp.getString("username", null));
        post.setBody(body);
        // executeString hands the whole response body to onCompleted as one String. The callback
        // does not run on the main thread, so every view change below is posted to it.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            // Callback is invoked with any exceptions/errors, and the result, if available.
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // The fragment may have left its activity while the request was in flight; without
                // this check the later getActivity() calls would dereference null.
                if (getActivity() == null) return;
                // On failure the section title and the spinner are hidden and the reload button
                // shown, and the lists keep their existing rows.
                if(e != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            other_artist_title.setVisibility(View.GONE);
                            reload_playlist.setVisibility(View.VISIBLE);
                            avi.hide();
                        }
                    });
                    e.printStackTrace();
                    return;
                }

                // An empty reply or an empty array ends with just the spinner hidden; the rows and
                // title stay as they were.
                if (result.equals("off") || result.equals("") || result.equals("[]")) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            avi.hide();
                        }
                    });
                }
                // Any other reply is handed to the parser on the main thread, so the list and the
                // adapter change on the same thread that reads them.
                if (!result.equals("") && !result.equals("[]") ) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the runnable runs some time after it is
                            // posted, and the fragment can detach in between.
                            if (getActivity() == null) return;
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                // Page 0 replaces the rows and later pages append. For example, 10
                                // rows followed by a 10-row page 1 gives 20 rows, and a fresh page
                                // 0 of 10 rows gives 10.
                                if (page == 0) {
                                    hashMaps_rap_Select.clear();
                                    items_rap_Select = new String[hashMaps_rap_Select.size()];
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    HashMap<String, Object> h = new HashMap<>();

                                    // getString throws if any of the nine keys is missing. The
                                    // rows added so far stay, the catch below logs the error, and
                                    // loading is not set back to true, so scroll paging stops
                                    // until something else sets it.
                                    h.put("ID",object.getString("ID"));
                                    h.put("ArtistUser",object.getString("ArtistUser"));
                                    h.put("SearchWay",object.getString("SearchWay"));
                                    h.put("Cover",object.getString("Cover"));
                                    h.put("About",object.getString("About"));
                                    h.put("Instagram",object.getString("Instagram"));
                                    h.put("Web",object.getString("Web"));
                                    h.put("Follow",object.getString("Follow"));
                                    h.put("Following",object.getString("Following"));

                                    hashMaps_rap_Select.add(h);
                                    // Resized after each add so the adapter count always matches
                                    // the number of rows in the list.
                                    items_rap_Select = new String[hashMaps_rap_Select.size()];
                                }
                                // Reached only when the whole array parsed, and this re-opens
                                // scroll paging for the next page.
                                loading = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs even after a parse error, so any rows added before the failure
                            // are still shown.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter_rap.notifyDataSetChanged();
                                }
                            });

                            // The title is shown only after a reply has been handled, and the try
                            // keeps a failure here from escaping the runnable.
                            try {
                                avi.hide();
                                other_artist_title.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as Get_All_list for the "get_slider" category, filling hashMaps_slider_Select. On
     * failure the spinner is hidden and the reload button shown.
     */
    private void Get_slider() {
        // Shares the spinner with the other two requests.
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://catalog.example/music/getArtist.php");
        post.setTimeout(5500);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", String.valueOf(page));
        body.addStringPart("Cate", "get_slider");
        body.addStringPart("Username", sp.getString("username", null));
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            // Callback is invoked with any exceptions/errors, and the result, if available.
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // Dropped when the fragment has no activity, as in Get_All_list.
                if (getActivity() == null) return;
                // Unlike the other two failure branches, this one leaves the section titles
                // unchanged.
                if(e != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reload_playlist.setVisibility(View.VISIBLE);
                            avi.hide();
                        }
                    });
                    e.printStackTrace();
                    return;
                }

                // An empty reply or an empty array only hides the spinner and keeps the current
                // slider rows.
                if (result.equals("off") || result.equals("") || result.equals("[]")) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            avi.hide();
                        }
                    });
                }
                if (!result.equals("") && !result.equals("[]") ) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the fragment can detach before this runnable
                            // runs.
                            if (getActivity() == null) return;
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                // The slider always replaces its rows, whatever page was sent, so
                                // paging never grows it.
                                hashMaps_slider_Select.clear();
                                items_slider_Select = new String[hashMaps_slider_Select.size()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    HashMap<String, Object> h = new HashMap<>();

                                    // A missing key throws here; the slider keeps the rows added
                                    // before it, and the adapter is still notified below.
                                    h.put("ID",object.getString("ID"));
                                    h.put("ArtistUser",object.getString("ArtistUser"));
                                    h.put("SearchWay",object.getString("SearchWay"));
                                    h.put("Cover",object.getString("Cover"));
                                    h.put("About",object.getString("About"));
                                    h.put("Instagram",object.getString("Instagram"));
                                    h.put("Web",object.getString("Web"));
                                    h.put("Follow",object.getString("Follow"));
                                    h.put("Following",object.getString("Following"));

                                    hashMaps_slider_Select.add(h);
                                    // Kept in step with the list, as the adapter reads the count
                                    // from this array.
                                    items_slider_Select = new String[hashMaps_slider_Select.size()];

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Notified after every reply that was parsed, including a partial one.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter_slider.notifyDataSetChanged();
                                }
                            });

                            try {
                                avi.hide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the "get_dj" category for the DJ row with the same request and threading as
     * Get_All_list. Each reply replaces all DJ rows, and the title's visibility follows the
     * outcome: hidden on a failure or an empty reply, and otherwise set from the row count as rows
     * are added.
     */
    private void Get_dj() {
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://catalog.example/music/getArtist.php");
        post.setTimeout(5500);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", String.valueOf(page));
        body.addStringPart("Cate", "get_dj");
        body.addStringPart("Username", sp.getString("username", null));
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            // Callback is invoked with any exceptions/errors, and the result, if available.
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // Dropped when the fragment has no activity, as in the other two requests.
                if (getActivity() == null) return;
                if(e != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed request hides the DJ title and shows the reload button, and
                            // the rows already there stay.
                            dj_title.setVisibility(View.GONE);
                            reload_playlist.setVisibility(View.VISIBLE);
                            avi.hide();
                        }
                    });
                    e.printStackTrace();
                    return;
                }

                // An empty reply or an empty array also hides the DJ title, so the section header
                // does not sit above an empty row.
                if (result.equals("off") || result.equals("") || result.equals("[]")) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            avi.hide();
                            dj_title.setVisibility(View.GONE);
                        }
                    });
                }
                if (!result.equals("") && !result.equals("[]") ) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the fragment can detach before this runnable
                            // runs.
                            if (getActivity() == null) return;
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                // The DJ rows are always replaced, never appended.
                                hashMaps_dj_Select.clear();
                                items_dj_Select = new String[hashMaps_dj_Select.size()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    HashMap<String, Object> h = new HashMap<>();

                                    h.put("ID",object.getString("ID"));
                                    h.put("ArtistUser",object.getString("ArtistUser"));
                                    h.put("SearchWay",object.getString("SearchWay"));
                                    h.put("Cover",object.getString("Cover"));
                                    h.put("About",object.getString("About"));
                                    h.put("Instagram",object.getString("Instagram"));
                                    h.put("Web",object.getString("Web"));
                                    h.put("Follow",object.getString("Follow"));
                                    h.put("Following",object.getString("Following"));

                                    hashMaps_dj_Select.add(h);
                                    // Resized after each add so the adapter count matches the
                                    // list.
                                    items_dj_Select = new String[hashMaps_dj_Select.size()];

                                    // Visibility is decided again for each added row from the
                                    // running count. The row that brings it to 11 hides both the
                                    // DJ list and its title, and every other count shows the
                                    // title; list_dj is not made visible again here.
                                    if (items_dj_Select.length == 11) {
                                        list_dj.setVisibility(View.GONE);
                                        dj_title.setVisibility(View.GONE);
                                    }

                                    else {
                                        dj_title.setVisibility(View.VISIBLE);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Notified after every reply that was parsed, including one that
                            // stopped partway on a missing key.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter_dj.notifyDataSetChanged();
                                }
                            });

                            try {
                                avi.hide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds hashMaps_rap_Select into card_view_artist rows; its item count comes from
     * items_rap_Select.
     */
    class Adapter_rap extends RecyclerView.Adapter<Adapter_rap.content>{
        /**
         * Highest position animated so far. Only rows past it slide in, so scrolling back up does
         * not replay the animation.
         */
        private int lastPosition = -1;
        Context context;

        public class content extends RecyclerView.ViewHolder {
            CardView row_music_card_artist;
            ImageView row_music_img_artist;
            TextView row_music_follower_artist,row_music_name_artist;

            public content(View v) {
                super(v);
                row_music_card_artist = v.findViewById(R.id.row_music_card_artist);
                row_music_img_artist = v.findViewById(R.id.row_music_img_artist);
                row_music_follower_artist = v.findViewById(R.id.row_music_follower_artist);
                row_music_name_artist = v.findViewById(R.id.row_music_name_artist);

            }
        }

        /**
         * The context is used only to load the slide-in animation.
         */
        public Adapter_rap(Context context) {
            this.context = context;
        }

        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_artist, parent, false);
            return new Adapter_rap.content(view);
        }

        @Override
        public void onBindViewHolder(final content holder, final int position) {

            // Holds the row map at bind time; the click listener below keeps this same map for the
            // lifetime of the binding.
            final HashMap _get = hashMaps_rap_Select.get(position);

            // ArtistUser is shown as the name and Follow as the follower count; both are the raw
            // strings from the reply.
            holder.row_music_name_artist.setText(_get.get("ArtistUser").toString());
            holder.row_music_follower_artist.setText(_get.get("Follow").toString());

            try {
                // Loads the Cover URL as a bitmap resized to 120 by 120, with a placeholder shown
                // until it loads. Any exception while starting the load is logged, and the row
                // keeps its text.
                Glide.with(getActivity()).load(_get.get("Cover").toString())
                        .asBitmap()
                        .override(120, 120)
                        .placeholder(R.drawable.empty)
                        .into(holder.row_music_img_artist);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Passes all nine fields to ArtistPage as strings, plus the bind-time position and
            // "all_page" as "Where", which names the list the tap came from.
            holder.row_music_card_artist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ArtistPage.class);
                    intent.putExtra("ID",_get.get("ID").toString());
                    intent.putExtra("ArtistUser",_get.get("ArtistUser").toString());
                    intent.putExtra("SearchWay",_get.get("SearchWay").toString());
                    intent.putExtra("Cover",_get.get("Cover").toString());
                    intent.putExtra("About",_get.get("About").toString());
                    intent.putExtra("Instagram",_get.get("Instagram").toString());
                    intent.putExtra("Web",_get.get("Web").toString());
                    intent.putExtra("Follow",_get.get("Follow").toString());
                    intent.putExtra("Following" , _get.get("Following").toString());
                    intent.putExtra("Position" , String.valueOf(position));
                    intent.putExtra("Where" , "all_page");

                    startActivity(intent);
                }
            });

            setAnimation(holder.itemView, position);
        }


        @Override
        public int getItemCount() {
            // Taken from the count array rather than the list, so it only matches the list while
            // the two are kept in step.
            return items_rap_Select.length;
        }

        /**
         * Only rows beyond lastPosition animate, and each one raises it; with positions 0, 1, 2
         * bound and then 1 rebound, only the first three slide in.
         */
        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

    }

    /**
     * Binds hashMaps_slider_Select into card_view_slider_artist rows, following the same pattern
     * as Adapter_rap.
     */
    class Adapter_Slider extends RecyclerView.Adapter<Adapter_Slider.content>{
        private int lastPosition = -1;
        Context context;

        public class content extends RecyclerView.ViewHolder {
            CardView row_music_card_artist_slider;
            ImageView row_music_img_artist_slider;
            TextView row_music_follower_artist_slider,row_artist_name_slider;

            public content(View v) {
                super(v);
                row_music_card_artist_slider = v.findViewById(R.id.row_music_card_artist_slider);
                row_music_img_artist_slider = v.findViewById(R.id.row_music_img_artist_slider);
                row_artist_name_slider = v.findViewById(R.id.row_artist_name_slider);
                row_music_follower_artist_slider = v.findViewById(R.id.row_music_follower_artist_slider);
            }
        }

        public Adapter_Slider(Context context) {
            this.context = context;
        }

        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the slider card layout, whose view ids are read by the holder above.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_slider_artist, parent, false);
            return new Adapter_Slider.content(view);
        }

        @Override
        public void onBindViewHolder(final content holder, final int position) {

            final HashMap _get = hashMaps_slider_Select.get(position);

            holder.row_artist_name_slider.setText(_get.get("ArtistUser").toString());
            holder.row_music_follower_artist_slider.setText(_get.get("Follow").toString());

            try {
                // Slider images load at 230 by 230, larger than the 120 by 120 used by the other
                // two lists.
                Glide.with(getActivity()).load(_get.get("Cover").toString())
                        .asBitmap()
                        .override(230, 230)
                        .placeholder(R.drawable.empty)
                        .into(holder.row_music_img_artist_slider);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.row_music_card_artist_slider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ArtistPage.class);
                    intent.putExtra("ID",_get.get("ID").toString());
                    intent.putExtra("ArtistUser",_get.get("ArtistUser").toString());
                    intent.putExtra("SearchWay",_get.get("SearchWay").toString());
                    intent.putExtra("Cover",_get.get("Cover").toString());
                    intent.putExtra("About",_get.get("About").toString());
                    intent.putExtra("Instagram",_get.get("Instagram").toString());
                    intent.putExtra("Web",_get.get("Web").toString());
                    intent.putExtra("Follow",_get.get("Follow").toString());
                    intent.putExtra("Following" , _get.get("Following").toString());
                    intent.putExtra("Position" , String.valueOf(position));
                    // "slider" as "Where" tells ArtistPage that the tap came from the slider.
                    intent.putExtra("Where" , "slider");

                    startActivity(intent);
                }
            });

            setAnimation(holder.itemView, position);
        }


        @Override
        public int getItemCount() {
            // Count comes from items_slider_Select, which Get_slider resizes with each row.
            return items_slider_Select.length;
        }

        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

    }

    /**
     * Binds hashMaps_dj_Select into card_view_djs rows, following the same pattern as the other
     * two adapters.
     */
    class Adapter_Dj extends RecyclerView.Adapter<Adapter_Dj.content>{
        private int lastPosition = -1;
        Context context;

        public class content extends RecyclerView.ViewHolder {
            CardView row_music_card_dj;
            ImageView row_music_img_dj;
            TextView row_music_follower_dj,row_music_artist_dj;

            public content(View v) {
                super(v);
                row_music_card_dj = v.findViewById(R.id.row_music_card_dj);
                row_music_img_dj = v.findViewById(R.id.row_music_img_dj);
                row_music_artist_dj = v.findViewById(R.id.row_music_artist_dj);
                row_music_follower_dj = v.findViewById(R.id.row_music_follower_dj);

            }
        }

        public Adapter_Dj(Context context) {
            this.context = context;
        }

        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_djs, parent, false);
            return new Adapter_Dj.content(view);
        }

        @Override
        public void onBindViewHolder(final content holder, final int position) {

            final HashMap _get = hashMaps_dj_Select.get(position);

            holder.row_music_artist_dj.setText(_get.get("ArtistUser").toString());
            // Unlike the other lists, the follower count is followed by a space and the localized
            // ArtistPage_follower string.
            holder.row_music_follower_dj.setText(_get.get("Follow").toString()+" "+ getResources().getString(R.string.ArtistPage_follower));

            try {
                Glide.with(getActivity()).load(_get.get("Cover").toString())
                        .asBitmap()
                        .override(120, 120)
                        .placeholder(R.drawable.empty)
                        .into(holder.row_music_img_dj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.row_music_card_dj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ArtistPage.class);
                    intent.putExtra("ID",_get.get("ID").toString());
                    intent.putExtra("ArtistUser",_get.get("ArtistUser").toString());
                    intent.putExtra("SearchWay",_get.get("SearchWay").toString());
                    intent.putExtra("Cover",_get.get("Cover").toString());
                    intent.putExtra("About",_get.get("About").toString());
                    intent.putExtra("Instagram",_get.get("Instagram").toString());
                    intent.putExtra("Web",_get.get("Web").toString());
                    intent.putExtra("Follow",_get.get("Follow").toString());
                    intent.putExtra("Following" , _get.get("Following").toString());
                    intent.putExtra("Position" , String.valueOf(position));
                    // "dj" as "Where" marks taps from the DJ row.
                    intent.putExtra("Where" , "dj");

                    startActivity(intent);
                }
            });

            setAnimation(holder.itemView, position);
        }


        @Override
        public int getItemCount() {
            // Count comes from items_dj_Select, which Get_dj resizes with each row.
            return items_dj_Select.length;
        }

        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

    }

    /**
     * Static so that other classes can refresh a list without a reference to the fragment. It must
     * be called only after onCreateView has assigned adapter_rap, since the field starts as null.
     */
    public static void notifyAllList(){
        adapter_rap.notifyDataSetChanged();
    }

    /**
     * Same rule as notifyAllList, for adapter_slider.
     */
    public static void notifySliderPage(){
        adapter_slider.notifyDataSetChanged();
    }

    /**
     * Same rule as notifyAllList, for adapter_dj.
     */
    public static void notifyDj(){
        adapter_dj.notifyDataSetChanged();
    }
}
