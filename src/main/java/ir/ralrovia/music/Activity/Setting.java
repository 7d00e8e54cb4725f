/*
 * Shows the settings screen, a PreferenceActivity that applies the chosen locale, inflates its own
 * layout and places SettingFragment into the fram_setting container. While the activity is alive,
 * setting_prActivity points at it so other classes can reach the instance, and onDestroy clears
 * it.
 */
package ir.ralrovia.music.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.ralrovia.music.R;
import ir.ralrovia.music.fragment.SettingFragment;
import ir.ralrovia.music.helper.LocaleHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Setting extends PreferenceActivity {

    TextView Sub_activity;
    ImageView close_activity;
    Context context;
    /**
     * Set in onCreate and nulled in onDestroy, so a non-null value means a created instance that
     * has not yet been destroyed.
     */
    public static Setting setting_prActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean Persian = preferences.getBoolean("language", false);
        if (Persian) {

            LocaleHelper.setLocale(getApplicationContext(), "fr");
        } else {

            LocaleHelper.setLocale(getApplicationContext(), "");

        }
        setContentView(R.layout.activity_setting);
        setting_prActivity = this;

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (findViewById(R.id.fram_setting) != null) {
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().add(R.id.fram_setting, new SettingFragment()).commit();
            }
        }
        close_activity = findViewById(R.id.close_activity);
        Sub_activity = findViewById(R.id.Sub_activity);

        close_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Sub_activity.setText(getResources().getString(R.string.S_title));




    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        setting_prActivity = null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
