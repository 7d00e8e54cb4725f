/*
 * Shows a static about screen. onCreate binds the layout's views, sets the title and a fixed
 * version label, and connects each button to an outgoing intent. The web button opens the in-app
 * WebView activity with URL and NAME extras. The two social buttons each try a native app first,
 * then either fall back to a web link or show a toast. The close icon finishes the activity, and
 * attachBaseContext wraps the context so the Calligraphy fonts reach the inflated views.
 */
package ir.ralrovia.music.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.ralrovia.music.R;

import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class About extends AppCompatActivity {
    public static List<HashMap<String, Object>> hashMaps_Cuser_Select;
    public static String[] items_Cuser_Select;
    Button web_about, instagram_about, telegram_about;
    TextView version_name, Sub_activity;
    ImageView close_activity;
    SharedPreferences sp;
    String vipc, adsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // These lookups only work after setContentView; done earlier, they return null and the
        // listener setup below throws NullPointerException.
        web_about = findViewById(R.id.about_web);
        version_name = findViewById(R.id.version_about);
        instagram_about = findViewById(R.id.instagram_about);
        telegram_about = findViewById(R.id.telegram_about);
        close_activity = findViewById(R.id.close_activity);
        Sub_activity = findViewById(R.id.Sub_activity);
        close_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Sub_activity.setText(getResources().getString(R.string.Activity_about_title));


        web_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebView here resolves to an activity in this package, because
                // android.webkit.WebView is not imported; the URL and NAME extra keys must match
                // what that activity reads.
                Intent ab = new Intent(About.this, WebView.class);
                ab.putExtra("URL", "http://sampletunes.example");
                ab.putExtra("NAME", "SampleTunes");
                startActivity(ab);
            }
        });
        instagram_about.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse("http://instagram.com/_u/sampletunes");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // setPackage limits resolution to the Instagram app. If that app is missing,
                // startActivity throws ActivityNotFoundException, and the catch reopens the plain
                // profile page without a package so a browser can handle it.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/sampletunes")));
                }
            }
        });
        telegram_about.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                try {
                    // The tg: scheme only resolves when an installed app registers it. Otherwise
                    // startActivity throws, and the broad catch shows the no-app toast instead of
                    // crashing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=sampletunes"));
                    startActivity(intent);
                } catch (Exception a) {
                    a.printStackTrace();

                    Toast.makeText(About.this, getResources().getString(R.string.Toast_no_app_to_open), Toast.LENGTH_LONG).show();
                }

            }
        });
        // The label is a literal string, not read from the package info, so it does not follow the
        // build's version.
        version_name.setText("Version:7.0.1");

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy must wrap the base context before any view is inflated, which is why the
        // wrapping happens here rather than in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
