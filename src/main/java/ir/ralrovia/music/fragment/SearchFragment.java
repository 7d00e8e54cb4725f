/*
 * Lets the user search for artists by name: a non-blank query is posted together with the saved
 * username, and the JSON array reply is copied into a static list of string maps that a
 * RecyclerView shows as artist cards. The list and its adapter are static, so ArtistPage can
 * change a row and refresh the list through notifyArtistSearch. Tapping a card passes every field
 * of that row, its position and the source "ArtistSearch" to ArtistPage as string extras.
 */
package ir.ralrovia.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.wang.avi.AVLoadingIndicatorView;

import ir.ralrovia.music.Activity.ArtistPage;
import ir.ralrovia.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Artist search: the typed text goes to getArtist.php as "search_artist", and the matches are
 * listed as artist cards that open ArtistPage.
 */
public class SearchFragment extends Fragment {

    private EditText search_text;
    private Button search_button;
    private TextView no_result;
    private AVLoadingIndicatorView avi;
    private SharedPreferences sp;

    /**
     * Each row holds the nine fields copied from one JSON object, all stored as strings.
     */
    public static List<HashMap<String, Object>> hashMaps_artist_Select = new ArrayList<>();
    /**
     * A new adapter replaces this one on each onCreateView, so notifyArtistSearch refreshes the
     * list view that was created most recently.
     */
    private static Adapter_Artist adapter_artist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_fragment_search, container, false);
        // The username is read from the UserProfile file that Register writes.
        sp = getContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);

        search_text = view.findViewById(R.id.search_text);
        search_button = view.findViewById(R.id.search_button);
        no_result = view.findViewById(R.id.no_result);
        avi = view.findViewById(R.id.avi);

        RecyclerView list_search = view.findViewById(R.id.list_search);
        list_search.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter_artist = new Adapter_Artist();
        list_search.setAdapter(adapter_artist);

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming rejects a query made only of spaces, and the trimmed text is the one
                // that is sent.
                if (search_text.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Search_enter_text), Toast.LENGTH_LONG).show();
                } else {
                    Search(search_text.getText().toString().trim());
                }
            }
        });
        return view;
    }

    private void Search(String text) {
        avi.show();
        AsyncHttpPost post = new AsyncHttpPost("https://catalog.example/music/getArtist.php");
        // The timeout is 5500 ms.
        post.setTimeout(5500);
        MultipartFormDataBody body = new MultipartFormDataBody();
        // Page and Cate are the same for every search, and only Text and the username change.
        body.addStringPart("Page", "0");
        body.addStringPart("Cate", "search_artist");
        body.addStringPart("Username", sp.getString("username", null));
        body.addStringPart("Text", text);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        avi.hide();
                        // On a network error the list is left as it was, so the earlier results
                        // stay on screen.
                        if (e != null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The list is cleared before parsing, so a reply that cannot be parsed
                        // shows no_result.
                        hashMaps_artist_Select.clear();
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                HashMap<String, Object> h = new HashMap<>();
                                for (String key : new String[]{"ID", "ArtistUser", "SearchWay", "Cover", "About", "Instagram", "Web", "Follow", "Following"}) {
                                    // getString throws when a key is missing, which ends the whole
                                    // loop. For example, if the third object has no "Cover", the
                                    // first two rows are kept and the rest are dropped.
                                    h.put(key, object.getString(key));
                                }
                                hashMaps_artist_Select.add(h);
                            }
                        } catch (Exception parseError) {
                            parseError.printStackTrace();
                        }
                        no_result.setVisibility(hashMaps_artist_Select.isEmpty() ? View.VISIBLE : View.GONE);
                        notifyArtistSearch();
                    }
                });
            }
        });
    }

    /**
     * ArtistPage calls this after a follow changes a row of hashMaps_artist_Select.
     */
    public static void notifyArtistSearch() {
        // The whole list is refreshed, because callers do not say which row changed.
        adapter_artist.notifyDataSetChanged();
    }

    class Adapter_Artist extends RecyclerView.Adapter<Adapter_Artist.content> {

        public class content extends RecyclerView.ViewHolder {
            CardView row_music_card_artist;
            ImageView row_music_img_artist;
            TextView row_music_follower_artist, row_music_name_artist;

            public content(View v) {
                super(v);
                row_music_card_artist = v.findViewById(R.id.row_music_card_artist);
                row_music_img_artist = v.findViewById(R.id.row_music_img_artist);
                row_music_follower_artist = v.findViewById(R.id.row_music_follower_artist);
                row_music_name_artist = v.findViewById(R.id.row_music_name_artist);
            }
        }

        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {
            return new content(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_artist, parent, false));
        }

        @Override
        public void onBindViewHolder(content holder, final int position) {
            final HashMap<String, Object> _get = hashMaps_artist_Select.get(position);
            holder.row_music_name_artist.setText(_get.get("ArtistUser").toString());
            holder.row_music_follower_artist.setText(_get.get("Follow").toString());
            try {
                // override(120, 120) loads a small bitmap for the thumbnail. The catch keeps a
                // failed image load from interrupting the binding of the row.
                Glide.with(getActivity()).load(_get.get("Cover").toString())
                        .asBitmap()
                        .override(120, 120)
                        .placeholder(R.drawable.empty)
                        .into(holder.row_music_img_artist);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.row_music_card_artist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ArtistPage.class);
                    // Every field becomes an extra with the same key. Position is the adapter
                    // index as a string, for example "2" for the third card, and it is also this
                    // row's index in hashMaps_artist_Select.
                    for (String key : _get.keySet()) {
                        intent.putExtra(key, _get.get(key).toString());
                    }
                    intent.putExtra("Position", String.valueOf(position));
                    intent.putExtra("Where", "ArtistSearch");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the same static list that onBindViewHolder reads, so both
            // change together after each search.
            return hashMaps_artist_Select.size();
        }
    }
}
