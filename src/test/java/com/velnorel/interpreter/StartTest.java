/*
 * Drives the app's start-up through Robolectric with TestApp and TestServer. The first test
 * launches the splash screen twice: the first launch must lead to the intro, and once the intro is
 * finished and a session is stored, the second launch must go straight to the main screen listing
 * that session. The second test clears DeviceUniqueIDFactory's cached id by reflection, denies the
 * phone-state right and checks the kind of id the splash screen then stores. Both tests read the
 * id back from the default shared preferences under "device_id".
 */
package com.velnorel.interpreter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.velnorel.interpreter.activity.InitialOptionActivity;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.activity.SplashScreenActivity;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.storage.LocalStorage;
import com.velnorel.interpreter.util.DeviceUniqueIDFactory;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheIntroAndLaterStartsShowTheStoredSessions() {
        // launch waits up to ten seconds for the splash screen to start another activity; a null
        // intent here would fail on getComponent rather than on the assertion.
        Intent intro = TestApp.launch();
        assertEquals(InitialOptionActivity.class.getName(), intro.getComponent().getClassName());
        // The device id stays a UUID whose first digit tells that it came from the ANDROID_ID.
        String deviceId = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("device_id", "0");
        // Round-tripping through UUID.fromString checks that the stored text is a well-formed
        // UUID; the default "0" would make fromString throw.
        assertEquals(deviceId, UUID.fromString(deviceId).toString());
        assertEquals('1', deviceId.charAt(0));

        InitialOptionActivity introScreen = Robolectric.buildActivity(InitialOptionActivity.class, intro).setup().get();
        // onFinish is called directly instead of paging through the intro, and the activity it
        // starts is read from its shadow.
        introScreen.onFinish();
        Intent main = shadowOf(introScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The session is stored only after the main screen has been built, so only the later
        // launch can show it in its list.
        LocalStorage.getInstance().add(new InterpreterSession(7, "AB12C", "speech", "Weekly", "zh", "en",
                new Timestamp(0), "Interpreter", 0, true));

        Intent later = TestApp.launch();
        assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class, later).setup().get();
        // Idling the main looper lets the list bind its rows before the first card is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = mainScreen.findViewById(R.id.recycler_view);
        assertEquals(1, cards.getAdapter().getItemCount());
        // Card 0 is the one stored session: its header shows the session name and its
        // translated_text view shows the view id.
        TextView name = cards.getChildAt(0).findViewById(R.id.header_text_1);
        TextView viewId = cards.getChildAt(0).findViewById(R.id.translated_text);
        assertEquals("Weekly", name.getText().toString());
        assertEquals("AB12C", viewId.getText().toString());
    }

    @Test
    public void aDeviceWithoutAnAndroidIdOrPhoneStateRightGetsARandomId() throws Exception {
        // The static uuid field would otherwise keep an id from an earlier start in this JVM, and
        // the splash screen would reuse it instead of working the id out again.
        Field cached = DeviceUniqueIDFactory.class.getDeclaredField("uuid");
        cached.setAccessible(true);
        cached.set(null, null);
        // The splash screen is built here without TestApp.launch, so no ANDROID_ID is written to
        // the settings by this test.
        TestServer.start();
        // The right to read the phone's state is asked for, but not yet granted.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        try {
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            String deviceId = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getString("device_id", "0");
            assertEquals(deviceId, UUID.fromString(deviceId).toString());
            // A leading 3 is expected on this path, against the leading 1 of the ANDROID_ID path
            // in the first test.
            assertEquals('3', deviceId.charAt(0));
        } finally {
            // The field is cleared again so that later tests in the same JVM do not inherit this
            // id.
            cached.set(null, null);
        }
    }
}
