/*
 * Drives the create-session form: it fills in name, source and target language and mode, taps the
 * button, and checks three things. These are the build-session request the test server gets, the
 * single session in local storage, and the item count in the main screen's list. The second test
 * checks the three refusals, each shown as a snackbar, and that none of them sends anything or
 * closes the form. The main screen is built before the form so its list can be counted afterwards.
 */
package com.velnorel.interpreter.session;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.TestServer;
import com.velnorel.interpreter.activity.CreateSessionActivity;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.network.ConnectAction;
import com.velnorel.interpreter.server.InterpreterServer;
import com.velnorel.interpreter.storage.LocalStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateSessionTest {
    private InterpreterServer server;
    private MainActivity main;
    private CreateSessionActivity screen;

    @Before
    public void setUp() {
        // The returned server records every message the app sends; both tests read
        // server.received() from it.
        server = TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = Robolectric.buildActivity(CreateSessionActivity.class).setup().get();
    }

    @Test
    public void createsTheSessionOnTheServerStoresAndShowsIt() throws Exception {
        // 15 characters, English to Chinese, dialog
        submit("Weekly meeting!", 1, 1, 1);
        // The test treats the form finishing as the end of the round trip with the server.
        TestServer.waitFor(screen::isFinishing);

        // Keeps the params of the last build-session message; if none was sent it stays null and
        // the next line throws, failing the test.
        JSONObject request = null;
        for (JSONObject message : server.received())
            if (message.getString("method").equals("build-session"))
                request = message.getJSONObject("params");
        assertEquals("Weekly meeting!", request.getString("session-name"));
        assertEquals("dialog", request.getString("mode"));
        List<InterpreterSession> stored = LocalStorage.getInstance().queryAll();
        assertEquals(1, stored.size());
        InterpreterSession session = stored.get(0);
        // The stored session carries the view id held by the shared client.
        assertEquals(ConnectAction.getClient().getViewId(), session.getViewId());
        assertEquals("Weekly meeting!", session.getSessionname());
        assertEquals("dialog", session.getMode());
        assertEquals("en", session.getFromlang());
        assertEquals("zh", session.getTolang());
        assertTrue(session.isIscreatedbyself());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void refusesAnEmptyOrLongNameAndEqualLanguages() throws Exception {
        // Message count before the bad submissions; none of the three may add to it.
        int sent = server.received().size();
        // Spinner indexes point into different lists: index 1 is English in the source spinner but
        // Chinese in the target spinner, while index 0 of the source is Chinese.
        submit("", 0, 0, 0);
        assertTrue(snackbarTexts().contains("会话名称不可为空"));
        // "Weekly meetings!" has 16 characters, one more than the 15-character name accepted in
        // the first test, and is refused as too long.
        submit("Weekly meetings!", 0, 0, 0);
        assertTrue(snackbarTexts().contains("会话名称过长，请重试"));
        // Chinese to Chinese
        submit("Weekly meeting", 0, 1, 0);
        assertTrue(snackbarTexts().contains("源语言和默认目标语言不可相同"));

        // Leaves time for any message going out on another thread to reach the server before the
        // count is compared.
        Thread.sleep(300);
        assertEquals(sent, server.received().size());
        assertFalse(screen.isFinishing());
    }

    /**
     * Fills every field, taps the button, then idles the main looper so posted work such as
     * showing a snackbar is done before the caller checks.
     */
    private void submit(String name, int fromLang, int toLang, int mode) {
        ((TextView) screen.findViewById(R.id.txt_session_name)).setText(name);
        ((Spinner) screen.findViewById(R.id.spinner_from_lang)).setSelection(fromLang);
        ((Spinner) screen.findViewById(R.id.spinner_to_lang)).setSelection(toLang);
        ((Spinner) screen.findViewById(R.id.spinner_session_mode)).setSelection(mode);
        screen.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of every view carrying the snackbar text id in the form's window, in tree
     * order.
     */
    private List<String> snackbarTexts() {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first: the view itself is checked before the children of any ViewGroup are visited.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getId() == android.support.design.R.id.snackbar_text)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
