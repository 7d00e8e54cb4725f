/*
 * Checks the settings screen and that each screen shows text in the language chosen by the boolean
 * "language" default preference. in resolves a string resource under a given locale through a
 * configuration context, which gives the expected text without changing the app's resources.
 * language writes that preference, with true selecting French.
 */
package ir.ralrovia.music.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings and the language switch, through Setting and the other screens that apply it. */
@RunWith(AppRunner.class)
public class SettingTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Copying the current configuration keeps every other qualifier, so only the locale differs
     * from what the screen itself resolves.
     */
    private String in(Locale locale, int id) {
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.setLocale(locale);
        return app.createConfigurationContext(configuration).getString(id);
    }

    private void language(boolean fr) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("language", fr).commit();
    }

    /**
     * The PreferenceFragment hosted in fram_setting must hold all three keys.
     */
    @Test
    public void settingsShowTheThreePreferences() {
        Setting setting = Robolectric.buildActivity(Setting.class, new Intent(app, Setting.class)).setup().get();
        assertEquals(app.getString(R.string.S_title), ((TextView) setting.findViewById(R.id.Sub_activity)).getText().toString());
        PreferenceFragment fragment = (PreferenceFragment) setting.getFragmentManager().findFragmentById(R.id.fram_setting);
        for (String key : new String[]{"language", "splash_sound", "recovery_music"}) {
            assertEquals(key, fragment.findPreference(key).getKey());
        }
    }

    /**
     * recreate() checks that the title survives an activity restart; the close button must finish
     * the screen.
     */
    @Test
    public void recreatedSettingsKeepTheTitleAndClose() {
        Setting setting = Robolectric.buildActivity(Setting.class, new Intent(app, Setting.class)).setup().recreate().get();
        assertEquals(app.getString(R.string.S_title), ((TextView) setting.findViewById(R.id.Sub_activity)).getText().toString());
        setting.findViewById(R.id.close_activity).performClick();
        assertTrue(setting.isFinishing());
    }

    /**
     * For each screen, French and then English are set before a fresh instance is built. The
     * screen's view must show that locale's text, and the application's own resources must follow
     * too: S_title read through app must match the same locale. Setting English after French also
     * checks that switching back works.
     */
    @Test
    public void firstScreenOpenedAfterASwitchShowsTheChosenLanguage() {
        app.getSharedPreferences("UserProfile", 0).edit().putString("username", "sara").putString("password", "sara1234").commit();
        app.getSharedPreferences("oneTime", 0).edit().putString("getVIP", "0").putString("getRequest", "3").commit();
        List<Class<? extends Activity>> screens = Arrays.asList(Setting.class, ReguestMusic.class, Support.class, UpgradeUserToVip.class);
        // These views and the strings below line up by index with screens.
        int[] views = {R.id.Sub_activity, R.id.Sub_activity, R.id.Sub_activity, R.id.buy_account};
        int[] texts = {R.string.S_title, R.string.RM_title, R.string.St_title, R.string.UUV_activate};
        for (int i = 0; i < screens.size(); i++) {
            for (Locale locale : new Locale[]{Locale.FRENCH, Locale.ENGLISH}) {
                language(locale == Locale.FRENCH);
                Activity screen = Robolectric.buildActivity(screens.get(i), new Intent(app, screens.get(i))).setup().get();
                assertEquals(in(locale, texts[i]), ((TextView) screen.findViewById(views[i])).getText().toString());
                assertEquals(in(locale, R.string.S_title), app.getString(R.string.S_title));
            }
        }
    }
}
