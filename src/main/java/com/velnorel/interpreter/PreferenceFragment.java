/*
 * Loads the preference screen from R.xml.preferences. It then hooks the theme preference so that a
 * change in its value sets the theme again on the activity held by MainActivity.
 */
package com.velnorel.interpreter;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import com.velnorel.interpreter.activity.MainActivity;

public class PreferenceFragment extends PreferenceFragmentCompat {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first, because it calls onCreatePreferences and loads the
		// hierarchy that findPreference searches.
		super.onCreate(savedInstanceState);

		initializeThemePreference();
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.preferences);
	}

	private void initializeThemePreference() {
		Preference themePreference = findPreference(
				getString(R.string.theme_preference_key));
		themePreference.setOnPreferenceChangeListener(
				createThemeChangeListener());
	}

	private Preference.OnPreferenceChangeListener createThemeChangeListener() {
		return new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				MainActivity.activityWeakReference.get().setTheme(R.style.IntpTheme);
				return true;
			}
		};
	}

	/**
	 * Shows a short toast and returns true, which marks the click as handled.
	 */
	private Preference.OnPreferenceClickListener createActionPreferenceClickListener() {
		// OnPreferenceClickListener only has one method, so a lambda can be used directly.
		return preference -> {
			Toast.makeText(getActivity(), R.string.action_preference_toast, Toast.LENGTH_SHORT).show();
			return true;
		};
	}
}
