/*
 * Walks the intro slides of the first-run screen. A permission slide explains the permissions and
 * requests them, and it holds the user there until they are granted. A last slide's Finish button
 * then opens the main screen. Buttons are found by their visible text, so find and click depend on
 * the labels and string resources.
 */
package com.velnorel.interpreter.intro;

import android.app.Activity;
import android.view.View;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.activity.InitialOptionActivity;
import com.velnorel.interpreter.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroSlidesTest {

    /**
     * Searches the whole window's view tree for views matching the given text and returns the
     * first one, or null when nothing matches.
     */
    static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    static void click(Activity activity, String text) {
        // A missing label makes find return null, and the NullPointerException here fails the test
        // at that step.
        find(activity, text).performClick();
    }

    @Test
    public void permissionSlideBlocksUntilGrantedThenFinishOpensMain() {
        InitialOptionActivity intro = Robolectric.buildActivity(InitialOptionActivity.class).setup().get();
        // Moves from the first slide to the permission slide.
        click(intro, "Next");

        click(intro, intro.getString(R.string.know_permission));
        assertEquals(intro.getString(R.string.permission_details),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // While the permissions are missing, Next requests those in MainActivity.permissionNeeded
        // and the grant prompt stays on screen instead of the slide advancing.
        click(intro, "Next");
        assertArrayEquals(MainActivity.permissionNeeded,
                shadowOf(intro).getLastRequestedPermission().requestedPermissions);
        assertNotNull(find(intro, intro.getString(R.string.grant_permission)));

        shadowOf(intro.getApplication()).grantPermissions(MainActivity.permissionNeeded);
        click(intro, "Next");
        assertNotNull(find(intro, intro.getString(R.string.lets_start)));
        // Cleared so that the only started activity checked below is the one Finish starts.
        shadowOf(intro).clearNextStartedActivities();

        click(intro, "Finish");
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
