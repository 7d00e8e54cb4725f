package ir.ralrovia.music.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import host.AppRunner;
import host.Host;
import ir.ralrovia.music.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J19 settings and J27 the language switch, through Setting and the other screens that apply it. */
@RunWith(AppRunner.class)
public class SettingTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
    }

    private String french(int id) {
        Configuration fr = new Configuration(app.getResources().getConfiguration());
        fr.setLocale(Locale.FRENCH);
        return app.createConfigurationContext(fr).getString(id);
    }

    private void language(boolean fr) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("language", fr).commit();
    }

    @Test
    public void settingsShowTheThreePreferences() {
        Setting setting = Robolectric.buildActivity(Setting.class, new Intent(app, Setting.class)).setup().get();
        assertEquals(app.getString(R.string.S_title), ((TextView) setting.findViewById(R.id.Sub_activity)).getText().toString());
        PreferenceFragment fragment = (PreferenceFragment) setting.getFragmentManager().findFragmentById(R.id.fram_setting);
        for (String key : new String[]{"language", "splash_sound", "recovery_music"}) {
            assertEquals(key, fragment.findPreference(key).getKey());
        }
    }

    @Test
    public void languageOnSwitchesTheAppStringsAndOffSwitchesBack() {
        String english = app.getString(R.string.S_title);
        assertNotEquals(english, french(R.string.S_title));
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "sara").putString("password", "sara1234").commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getVIP", "0").putString("getRequest", "3").commit();
        for (Class<? extends Activity> screen : new Class[]{Setting.class, ReguestMusic.class, Support.class, UpgradeUserToVip.class}) {
            language(true);
            Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
            assertEquals(screen.getName(), french(R.string.S_title), app.getString(R.string.S_title));
            language(false);
            Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
            assertEquals(screen.getName(), english, app.getString(R.string.S_title));
        }
        language(true);
        Robolectric.buildActivity(Setting.class).setup();
        Activity next = Robolectric.buildActivity(Support.class).setup().get();
        assertEquals(french(R.string.St_title), ((TextView) next.findViewById(R.id.Sub_activity)).getText().toString());
    }
}
