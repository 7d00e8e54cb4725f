/*
 * Shows a fixed help screen about downloading music, with its header title taken from HD_title and
 * a close icon that finishes the activity.
 */
package ir.ralrovia.music.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HowDownloadMusic extends AppCompatActivity {

    ImageView close_activity;
    TextView Sub_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_download);

        close_activity = findViewById(R.id.close_activity);
        Sub_activity = findViewById(R.id.Sub_activity);
        Sub_activity.setText(getResources().getString(R.string.HD_title));
        close_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context here, before onCreate inflates any view, so the
        // layout's custom fonts are applied to the inflated text views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
