/*
 * Opens the settings from the main screen and picks the dark theme in the theme list preference.
 * It then checks that the main screen now uses the dark style. It also checks that other
 * activities built afterwards start with that style.
 */
package com.velnorel.interpreter.settings;

import android.os.Looper;
import android.support.v7.preference.ListPreference;

import com.velnorel.interpreter.PreferenceFragment;
import com.velnorel.interpreter.R;
import com.velnorel.interpreter.activity.AboutActivity;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.activity.SpeechSessionListenerViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemePreferenceTest {

    @Test
    public void darkThemePickedInSettingsReappliesMainScreenAndStartsOthersDark() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The light style is in use before anything is changed.
        assertEquals(R.style.IntpTheme, main.getThemeResId());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Runs the pending fragment transaction so the settings fragment can be found below.
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceFragment settings = (PreferenceFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        ListPreference theme = (ListPreference) settings.findPreference(main.getString(R.string.theme_preference_key));
        // What the list dialog does when "1" is picked.
        if (theme.callChangeListener("1")) {
            theme.setValue("1");
        }
        // Runs whatever the change posted to the main looper before the styles are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the activity from the controller again, so a recreated main screen is the one
        // checked.
        assertEquals(R.style.IntpThemeDark, controller.get().getThemeResId());
        assertEquals(R.style.IntpThemeDark,
                Robolectric.buildActivity(AboutActivity.class).get().getThemeResId());
        assertEquals(R.style.IntpThemeDark,
                Robolectric.buildActivity(SpeechSessionListenerViewActivity.class).get().getThemeResId());
    }
}
