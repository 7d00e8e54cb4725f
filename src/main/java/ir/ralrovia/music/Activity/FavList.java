/*
 * Acts as a menu of playlist categories. Each of the four buttons, and the optional restore icon,
 * starts ListFav with a "cate" string naming the category and a localized "title" string for its
 * toolbar. The restore icon depends on the default shared preference recovery_music: it is hidden
 * only when that key is stored as false. The back icon finishes the activity, and
 * attachBaseContext applies Calligraphy fonts.
 */
package ir.ralrovia.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FavList extends AppCompatActivity {

    Button btt1, btt2, btt3, btt4;

    TextView Title_list, ralrovia_lg;
    ImageView removed, close_list;
    ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_list);


        removed = findViewById(R.id.removed);
        // The back and title views use the shared toolbar ids back_tools_bar and sub_tools_bar, so
        // the layout must include that toolbar.
        close_list = findViewById(R.id.back_tools_bar);
        ralrovia_lg = findViewById(R.id.ralrovia_lg);
        Title_list = findViewById(R.id.sub_tools_bar);

        btt1 = findViewById(R.id.btt1);
        btt2 = findViewById(R.id.btt2);
        btt3 = findViewById(R.id.btt3);
        btt4 = findViewById(R.id.btt4);


        Title_list.setText(getResources().getString(R.string.FL_my_playlist));


        close_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });


        btt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "cate" string is the only thing that distinguishes these handlers: cate_fav,
                // cate_bestFv, cate_khFv, cate_otherFv and cate_remove. It is passed as a plain
                // literal, so a misspelling compiles fine and reaches ListFav unchanged.
                Intent ab = new Intent(FavList.this, ListFav.class);
                ab.putExtra("cate", "cate_fav");
                ab.putExtra("title", getResources().getString(R.string.FL_all));
                startActivity(ab);
            }
        });
        btt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ab = new Intent(FavList.this, ListFav.class);
                ab.putExtra("cate", "cate_bestFv");
                ab.putExtra("title", getResources().getString(R.string.FL_best));
                startActivity(ab);
            }
        });
        btt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ab = new Intent(FavList.this, ListFav.class);
                ab.putExtra("cate", "cate_khFv");
                ab.putExtra("title", getResources().getString(R.string.FL_kh));
                startActivity(ab);
            }
        });
        btt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ab = new Intent(FavList.this, ListFav.class);
                ab.putExtra("cate", "cate_otherFv");
                ab.putExtra("title", getResources().getString(R.string.FL_other));
                startActivity(ab);
            }
        });

        // The default is true, so a fresh install with no stored value keeps the restore icon
        // visible; only an explicit false hides it. For example, a missing key gives true, the
        // branch is skipped, and the icon shows.
        boolean Removed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("recovery_music", true);
        if (!Removed) {
            // GONE also frees the icon's layout space. The click listener below is still attached,
            // but a gone view cannot receive taps.
            removed.setVisibility(View.GONE);

        }

        removed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ab = new Intent(FavList.this, ListFav.class);
                // cate_remove reuses the same ListFav screen as the playlists, and only the
                // category string and the restore title differ.
                ab.putExtra("cate", "cate_remove");
                ab.putExtra("title", getResources().getString(R.string.FL_restore_music));
                startActivity(ab);
            }
        });


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets the Calligraphy fonts apply to every view inflated
        // by setContentView.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
