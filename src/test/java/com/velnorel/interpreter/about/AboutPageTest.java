/*
 * Checks the about screen opened from the main screen's menu: it must show the stored device id in
 * its formatted string, and each entry must fire the matching intent. The click helper finds views
 * by their visible text, clicks the first match and returns the activity that click started, so
 * each entry's text has to pick out the right view at index 0.
 */
package com.velnorel.interpreter.about;

import android.content.Intent;
import android.view.View;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.TestApp;
import com.velnorel.interpreter.activity.AboutActivity;
import com.velnorel.interpreter.activity.InitialOptionActivity;
import com.velnorel.interpreter.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {

    private static Intent click(AboutActivity about, String text) {
        ArrayList<View> found = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws IndexOutOfBoundsException when no view carries the text, so a
        // missing entry fails with that error rather than an assertion.
        found.get(0).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void aboutShowsDeviceIdAndEachLinkFiresItsIntent() {
        // TestApp.start marks the intro as seen, so the launch ends on the main screen, whose
        // settings hold the device id.
        MainActivity main = TestApp.start();
        String deviceId = MainActivity.settings.getString("device_id", null);
        shadowOf(main).clickMenuItem(R.id.action_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ArrayList<View> found = new ArrayList<>();
        // The id is looked for through the same string resource the screen formats, so a change to
        // that wording does not break the check.
        about.getWindow().getDecorView().findViewsWithText(found,
                about.getString(R.string.device_id, deviceId), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());

        String[][] links = {
                {"Website", Intent.ACTION_VIEW, "http://interpreter.example"},
                {"GitHub", Intent.ACTION_VIEW, "https://github.com/example-team"},
                {"Rate", Intent.ACTION_VIEW, "market://details?id=com.velnorel.interpreter"},
                {"Feedback", Intent.ACTION_SENDTO, "mailto:feedback@mail.example"}};
        for (String[] link : links) {
            Intent fired = click(about, link[0]);
            assertEquals(link[1], fired.getAction());
            assertEquals(link[2], fired.getDataString());
        }
        // Feedback is clicked a second time only to read the subject extra of the mail intent.
        assertEquals("Interpreter Feedback", click(about, "Feedback").getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = click(about, "Share");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share goes through a chooser, and the send intent itself is wrapped in the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(InitialOptionActivity.class.getName(), click(about, "Introduce").getComponent().getClassName());
    }
}
