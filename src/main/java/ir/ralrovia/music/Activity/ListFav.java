/*
 * Shows the user's favorites for one category as a paged, one-column list loaded from a remote
 * service. onCreate reads the category and title from the launching intent, attaches the adapter,
 * and requests page 0. A scroll listener asks for the next page once the last row is on screen.
 * Each response is parsed into maps that are appended to the static list the adapter reads, and
 * the list is refreshed. Tapping a row opens Detail_music_fav with that row's fields, and rows of
 * model "4" open only when the stored username is non-empty and the stored getVIP flag is "1".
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.wang.avi.AVLoadingIndicatorView;

import ir.ralrovia.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ListFav extends AppCompatActivity {

    View view;
    RecyclerView listMusic;
    /**
     * Rows fetched so far, appended page by page and read by position in onBindViewHolder; being
     * public static, it can be reached from other classes without an instance of this activity.
     */
    public static List<HashMap<String, Object>> hashMaps_List_Select;
    /**
     * Only the length of this array is used: getItemCount returns it, so it is rebuilt at the
     * list's size after every append to keep the visible row count in step with
     * hashMaps_List_Select.
     */
    public static String []items_List_Select;

    public static Adapter_List adapter_list;

    SharedPreferences sp, oneTime;
    AVLoadingIndicatorView avi;

    String Cate = "", Title = "", avatar_bg = "";
    ImageView close_list, icon_no_result, back_tools_bar;
    TextView Title_list, sub_tools_bar, no_result, ralrovia_lg;

    /**
     * page is the zero-based page number sent to the server; the other three hold the layout
     * manager's counts from the latest downward scroll.
     */
    int page = 0, visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Gate for paging: it is true while a new page may be requested, false from the moment a
     * request starts until that response parses.
     */
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_music);

        avi = findViewById(R.id.avi);

        sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);

        icon_no_result = findViewById(R.id.icon_no_result);
        no_result = findViewById(R.id.no_result);
        close_list = findViewById(R.id.back_tools_bar);
        ralrovia_lg = findViewById(R.id.ralrovia_lg);
        Title_list = findViewById(R.id.sub_tools_bar);

        // The launching intent must carry extras, because getExtras() is dereferenced directly for
        // these three keys.
        Cate = getIntent().getExtras().getString("cate");
        Title = getIntent().getExtras().getString("title");
        avatar_bg = getIntent().getExtras().getString("background");

        hashMaps_List_Select = new ArrayList<>();
        // Starts at length 0, so the adapter reports no rows until the first response arrives.
        items_List_Select = new String[hashMaps_List_Select.size()];

        listMusic = findViewById(R.id.list_music);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        listMusic.setLayoutManager(gridLayoutManager);
        listMusic.hasFixedSize();

        adapter_list = new Adapter_List(ListFav.this);
        listMusic.setAdapter(adapter_list);

        listMusic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling can trigger a load, so scrolling up at the end of the
                // list sends nothing.
                if(dy > 0){
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();
                    if(loading){
                        // Fires when the last item is on screen: for example, with 5 children
                        // visible starting at position 15 and 20 items in total, 5 + 15 = 20 >= 20
                        // requests the next page.
                        if((visibleItemCount + pastVisiblesItems) >= totalItemCount){
                            // Cleared before the request so the further onScrolled calls that
                            // follow do not send duplicate requests for the same page.
                            loading = false;
                            page ++;
                            Get_List_Select();
                        }
                    }
                }
            }
        });

        Title_list.setText(Title);

        close_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initial load of page 0; later pages come only from the scroll listener.
        Get_List_Select();
    }

    private void Get_List_Select() {
        avi.show();
        // Each call posts the current page, the category and the saved username as multipart form
        // fields, waiting at most 7000 ms.
        final AsyncHttpPost post = new AsyncHttpPost("https://audio-service.example/music/ShowFavList.php");
        post.setTimeout(7000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Page", String.valueOf(page));
        body.addStringPart("Cate", Cate);
        body.addStringPart("UsernameFv", sp.getString("username", null));
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // A null exception means a response string arrived; view changes from this
                // callback are all posted with runOnUiThread.
                if(e == null){
                    // "off", an empty body or an empty JSON array all mean no rows for this page.
                    if(result.equals("off") || result.equals("") || result.equals("[]") ){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                avi.hide();
                                // Past page 0 an empty answer only means the list has ended, so
                                // the no-result notice stays hidden; on page 0 it means there are
                                // no favorites at all. loading stays false here, so no further
                                // page is requested.
                                if(page >= 1){
                                    no_result.setVisibility(View.INVISIBLE);
                                    icon_no_result.setVisibility(View.INVISIBLE);
                                }else{
                                    no_result.setVisibility(View.VISIBLE);
                                    icon_no_result.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    // Any other non-empty body is parsed as a JSON array of row objects.
                    if(!result.equals("") && !result.equals("[]")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    JSONArray jsonArray = new JSONArray(result);
                                    for(int i = 0; i < jsonArray.length(); i++){
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        HashMap<String, Object> hash = new HashMap<>();
                                        // getString throws if a key is missing, so a malformed
                                        // object ends the loop in the catch below; rows added
                                        // before it stay in the list.
                                        hash.put("ID", object.getString("ID"));
                                        hash.put("UsernameFv", object.getString("UsernameFv"));
                                        hash.put("MusicFv", object.getString("MusicFv"));
                                        hash.put("StatusVV", object.getString("StatusVV"));
                                        hash.put("NameFv", object.getString("NameFv"));
                                        hash.put("ArtistFv", object.getString("ArtistFv"));
                                        hash.put("ModelFv", object.getString("ModelFv"));
                                        hash.put("LinkFv", object.getString("LinkFv"));
                                        hash.put("ImgFv", object.getString("ImgFv"));
                                        hash.put("ViewFv", object.getString("ViewFv"));
                                        hash.put("NamesAlbumFv", object.getString("NamesAlbumFv"));
                                        hash.put("DateFv", object.getString("DateFv"));
                                        hash.put("MusicTextFv", object.getString("MusicTextFv"));
                                        hashMaps_List_Select.add(hash);
                                        // Rebuilt per row so its length always equals the list
                                        // size, which is what getItemCount reports.
                                        items_List_Select = new String[hashMaps_List_Select.size()];
                                    }
                                    // Paging is re-enabled only after the whole array parsed
                                    // without error.
                                    loading = true;
                                }catch (Exception e_js){
                                    e_js.printStackTrace();
                                }
                                // The refresh is queued as a separate UI task so the adapter is
                                // notified even when parsing failed.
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
                }else{
                    // Network failure or timeout: show the connection toast and stop the spinner;
                    // page has already been advanced by the scroll listener.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ListFav.this, getResources().getString(R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                            avi.hide();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    class Adapter_List extends RecyclerView.Adapter<Adapter_List.content>{

        /**
         * Highest position animated so far; -1 means no row has been animated yet.
         */
        private int lastPosition = -1;
        Context context;
        public Adapter_List(Context context) {
            this.context = context;
        }

        public class content extends RecyclerView.ViewHolder{

            CardView row_music_card;
            TextView row_music_name, row_music_artist, row_music_view;
            ImageView row_music_img;

            public content(View itemView) {
                super(itemView);

                row_music_card = itemView.findViewById(R.id.row_music_card_3);
                row_music_img = itemView.findViewById(R.id.row_music_img_3);
                row_music_name = itemView.findViewById(R.id.row_music_name_3);
                row_music_artist = itemView.findViewById(R.id.row_music_artist_3);
                row_music_view = itemView.findViewById(R.id.row_music_view_3);
            }
        }

        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates card_view_3; the inflated view is also stored in the activity
            // field view, which is overwritten on every call.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_3, parent, false);
            return new content(view);
        }

        @Override
        public void onBindViewHolder(content holder, final int position) {

            // Position indexes the shared list directly, which relies on it being at least as long
            // as items_List_Select.
            final HashMap hash_get = hashMaps_List_Select.get(position);

            holder.row_music_name.setText(hash_get.get("NameFv").toString());
            holder.row_music_artist.setText(hash_get.get("ArtistFv").toString());
            // Maps the model code to a label: "1" is music video, "2" album, "4" collocations, and
            // "0", "3" and any other value show the single label.
            if(hash_get.get("ModelFv").equals("0")){
                holder.row_music_view.setText(getResources().getString(R.string.Public_single));
            }else if(hash_get.get("ModelFv").equals("2")){
                holder.row_music_view.setText(getResources().getString(R.string.Public_album));
            }else if(hash_get.get("ModelFv").equals("3")){
                holder.row_music_view.setText(getResources().getString(R.string.Public_single));
            }else if(hash_get.get("ModelFv").equals("1")){
                holder.row_music_view.setText(getResources().getString(R.string.Public_music_video));
            }else if(hash_get.get("ModelFv").equals("4")){
                holder.row_music_view.setText(getResources().getString(R.string.Public_collocations));
            }else{
                holder.row_music_view.setText(getResources().getString(R.string.Public_single));
            }

            // Loads the cover image from ImgFv as a 90x90 bitmap, showing R.drawable.empty until
            // it arrives; errors are printed and the row keeps its text.
            try{
                Glide.with(ListFav.this)
                        .load(hash_get.get("ImgFv").toString())
                        .asBitmap()
                        .override(90, 90)
                        .placeholder(R.drawable.empty)
                        .into(holder.row_music_img);
            }catch (Exception e){
                e.printStackTrace();
            }

            holder.row_music_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Model "4" rows are gated twice: an empty stored username gives the locked
                    // toast, and a getVIP value other than "1" gives the VIP-locked toast. The
                    // null defaults are dereferenced, so both keys are expected to exist.
                    if(hash_get.get("ModelFv").equals("4")){
                        if(!sp.getString("username", null).equals("")){
                            if(oneTime.getString("getVIP", null).equals("1")){
                                Intent intent_play = new Intent(ListFav.this, Detail_music_fav.class);
                                intent_play.putExtra("ID", hash_get.get("ID").toString());
                                intent_play.putExtra("Username", hash_get.get("UsernameFv").toString());
                                intent_play.putExtra("MusicFv", hash_get.get("MusicFv").toString());
                                intent_play.putExtra("StatusVV", hash_get.get("StatusVV").toString());
                                intent_play.putExtra("Name", hash_get.get("NameFv").toString());
                                intent_play.putExtra("Artist", hash_get.get("ArtistFv").toString());
                                intent_play.putExtra("Model", hash_get.get("ModelFv").toString());
                                intent_play.putExtra("Link", hash_get.get("LinkFv").toString());
                                intent_play.putExtra("Img", hash_get.get("ImgFv").toString());
                                intent_play.putExtra("NamesAlbum", hash_get.get("NamesAlbumFv").toString());
                                intent_play.putExtra("Date", hash_get.get("DateFv").toString());
                                intent_play.putExtra("View", hash_get.get("ViewFv").toString());
                                intent_play.putExtra("MusicText", hash_get.get("MusicTextFv").toString());
                                // Position is passed as a string together with the fixed
                                // "ListMuisc" tag, alongside every field of the row.
                                intent_play.putExtra("Position", String.valueOf(position));
                                intent_play.putExtra("Where", "ListMuisc");
                                startActivity(intent_play);
                            }else{
                                Toast.makeText(ListFav.this, getResources().getString(R.string.Toast_locked_vip), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(ListFav.this, getResources().getString(R.string.Toast_locked), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // All other models open the detail screen with the same extras and no
                        // account check.
                        Intent intent_play = new Intent(ListFav.this, Detail_music_fav.class);
                        intent_play.putExtra("ID", hash_get.get("ID").toString());
                        intent_play.putExtra("Username", hash_get.get("UsernameFv").toString());
                        intent_play.putExtra("MusicFv", hash_get.get("MusicFv").toString());
                        intent_play.putExtra("StatusVV", hash_get.get("StatusVV").toString());
                        intent_play.putExtra("Name", hash_get.get("NameFv").toString());
                        intent_play.putExtra("Artist", hash_get.get("ArtistFv").toString());
                        intent_play.putExtra("Model", hash_get.get("ModelFv").toString());
                        intent_play.putExtra("Link", hash_get.get("LinkFv").toString());
                        intent_play.putExtra("Img", hash_get.get("ImgFv").toString());
                        intent_play.putExtra("NamesAlbum", hash_get.get("NamesAlbumFv").toString());
                        intent_play.putExtra("Date", hash_get.get("DateFv").toString());
                        intent_play.putExtra("View", hash_get.get("ViewFv").toString());
                        intent_play.putExtra("MusicText", hash_get.get("MusicTextFv").toString());
                        intent_play.putExtra("Position", String.valueOf(position));
                        intent_play.putExtra("Where", "ListMuisc");
                        startActivity(intent_play);
                    }
                }
            });

            // Animated after binding so the slide-in starts from the row's final content.
            setAnimation(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            // Row count comes from the array, not the list, so the two must be kept the same size.
            return items_List_Select.length;
        }

        private void setAnimation(View viewToAnimate, int position)
        {
            // Only rows beyond the furthest one already shown slide in: after rows 0 to 7 are
            // shown, lastPosition is 7, so rebinding row 3 while scrolling back plays nothing and
            // row 8 animates.
            if (position > lastPosition)
            {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with Calligraphy so its font settings apply to the views in this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }
}
