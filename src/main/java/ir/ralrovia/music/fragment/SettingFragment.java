/*
 * Shows the app's settings screen by loading the preference entries from the setting XML resource
 * when the fragment is created.
 */
package ir.ralrovia.music.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import ir.ralrovia.music.R;

public class SettingFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting);
    }
}
