/*
 * Checks which screen opens when a stored session is entered from the main screen. A speech
 * session this device created opens the speaker screen, and one created elsewhere opens the
 * listener screen. A dialog session opens the dialog screen. Each entry must also make
 * SessionManager hold the entered view id.
 */
package com.velnorel.interpreter.session;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.activity.DialogSessionViewActivity;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.activity.SpeechSessionListenerViewActivity;
import com.velnorel.interpreter.activity.SpeechSessionViewActivity;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.storage.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterSessionTest {

    @Test
    public void opensTheScreenOfEachKindOfSession() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sessions go straight into local storage; entering one needs only its mode and view id.
        add(1, "SPK1", "speech", true);
        add(2, "LST2", "speech", false);
        add(3, "DLG3", "dialog", false);

        assertEquals(SpeechSessionViewActivity.class.getName(), enter(main, "speech", "SPK1"));
        assertEquals(SpeechSessionListenerViewActivity.class.getName(), enter(main, "speech", "LST2"));
        assertEquals(DialogSessionViewActivity.class.getName(), enter(main, "dialog", "DLG3"));
    }

    /**
     * The last argument records whether this device created the session, which separates the
     * speaker and listener screens for speech sessions.
     */
    private static void add(long sessionId, String viewId, String mode, boolean createdBySelf) {
        LocalStorage.getInstance().add(new InterpreterSession(sessionId, viewId, mode, "Session", "en", "zh",
                new Timestamp(0), "Ann", 0, createdBySelf));
    }

    /**
     * Calls the main screen's entry method with the floating button as the view, checks the
     * current session, and returns the class name of the activity just started.
     */
    private static String enter(MainActivity main, String mode, String viewId) {
        main.onEnterSelectedSession(mode, viewId, main.findViewById(R.id.fab));
        assertEquals(viewId, SessionManager.get().getViewId());
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}
