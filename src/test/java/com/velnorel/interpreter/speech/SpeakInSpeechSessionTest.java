/*
 * Exercises the speaker's speech session screen against the test server, with a recognizer whose
 * utterances come from the asr.utterances system property. The first test speaks three sentences
 * and checks the cards shown while partials arrive. It also checks the partial and final messages
 * the server gets, the lost-connection alert and the confirm-on-back flow. The second test feeds
 * events straight into the screen's recognition listener: a late translation must land on its own
 * card, and the handler must drop a message once its screen reference is cleared. enter prepares a
 * session created by this device, and sent reads back what the server received for it.
 */
package com.velnorel.interpreter.speech;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.velnorel.interpreter.Interpreter;
import com.velnorel.interpreter.R;
import com.velnorel.interpreter.TestApp;
import com.velnorel.interpreter.TestServer;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.activity.SpeechSessionViewActivity;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.entity.inner.InnerAdapter;
import com.velnorel.interpreter.entity.inner.InnerData;
import com.velnorel.interpreter.entity.outer.OuterAdapter;
import com.velnorel.interpreter.server.InterpreterServer;
import com.velnorel.interpreter.storage.LocalStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakInSpeechSessionTest {
    /**
     * The second test uses SESSION + 1, so its messages can be told apart from these.
     */
    private static final long SESSION = 4104;

    @Test
    public void sentencesAreShownTranslatedAndSent() throws Exception {
        InterpreterServer server = TestServer.start();
        SpeechSessionViewActivity screen = enter(SESSION, "SPK44");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The inner adapter at outer position 0 holds one card per heard sentence.
        InnerAdapter cards = (InnerAdapter) ((OuterAdapter) list.getAdapter()).getChildAdapter(0);

        // The newest card after each partial result; the user taps while the third sentence is open.
        List<String> seen = new ArrayList<>();
        // Listens on the recognizer that Interpreter shares, so it sees every partial event.
        // Tapping when the third card reads 再见 stops listening, which is why that sentence's final
        // result is 再见 and not 再见朋友.
        Interpreter.getRecognizer().registerListener((name, params, data, offset, length) -> {
            if (name.equals("asr.partial")) {
                InnerData card = cards.getData().get(cards.getSize() - 1);
                seen.add(card.recognizedText + " / " + card.translatedText);
                if (card.recognizedText.equals("再见"))
                    screen.findViewById(R.id.fab).performClick();
            }
        });
        // Utterances are separated by "|", and the partials grow one character at a time.
        System.setProperty("asr.utterances", "你好世界|今天很好|再见朋友");
        // The first tap starts listening.
        screen.findViewById(R.id.fab).performClick();
        TestServer.waitFor(() -> sent(server, "final-recog-result").size() == 1);
        // Each one-second idle runs the delayed main-looper work before the next final result is
        // awaited on the server side.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> sent(server, "final-recog-result").size() == 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Eight partials come from three sentences: 3 for 你好世界, 3 for 今天很好, and 2 for the sentence
        // cut off at 再见.
        TestServer.waitFor(() -> sent(server, "final-recog-result").size() == 3
                && sent(server, "partial-recog-result").size() == 8);

        // "..." is what a card shows as its translation until the translation arrives.
        assertTrue(seen.containsAll(Arrays.asList("你 / ...", "你好世界 / ...", "今 / ...", "再 / ...")));
        // Each final result goes out with the translation "[en] text" and the nickname written in
        // enter.
        assertEquals(Arrays.asList("你好世界 [en] 你好世界 Lin", "今天很好 [en] 今天很好 Lin", "再见 [en] 再见 Lin"),
                sent(server, "final-recog-result"));
        // Each message is sent from its own thread, so partials may arrive out of order.
        assertEquals(new HashSet<>(Arrays.asList("你", "你好", "你好世", "今", "今天", "今天很", "再", "再见")),
                new HashSet<>(sent(server, "partial-recog-result")));
        // Reads the views actually bound in the inner list, not the adapter data, so this checks
        // what is on screen.
        RecyclerView cardList = ((OuterAdapter) list.getAdapter()).getChildRecyclerView(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cardList.getChildCount(); i++)
            shown.add(((TextView) cardList.getChildAt(i).findViewById(R.id.recognized_text)).getText() + " / "
                    + ((TextView) cardList.getChildAt(i).findViewById(R.id.translated_text)).getText());
        assertEquals(Arrays.asList("你好世界 / [en] 你好世界", "今天很好 / [en] 今天很好", "再见 / [en] 再见"), shown);

        // A lost connection is reported while the screen is open.
        SpeechSessionViewActivity.messageHandler.sendEmptyMessage(-2);
        // The message goes through the static handler, so the looper must run before the alert
        // exists.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Back while listening asks first; yes stops listening and closes the screen.
        screen.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        screen.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // Back alone leaves the screen open while the question is showing.
        assertFalse(screen.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second of idle lets the work started by the positive button complete.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        System.clearProperty("asr.utterances");
    }

    @Test
    public void aTranslationThatComesLateGoesToItsOwnSentence() throws Exception {
        InterpreterServer server = TestServer.start();
        SpeechSessionViewActivity screen = enter(SESSION + 1, "SPK45");
        InnerAdapter cards = (InnerAdapter) ((OuterAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view))
                .getAdapter()).getChildAdapter(0);
        // Reflection fetches the private voiceListener so events can be delivered directly instead
        // of through the recognizer.
        Field field = SpeechSessionViewActivity.class.getDeclaredField("voiceListener");
        field.setAccessible(true);
        EventListener recognition = (EventListener) field.get(screen);

        // The next sentence is heard before the first one's translation is back on the UI thread.
        recognition.onEvent("asr.partial", "{\"results_recognition\":[\"早上好\"],\"result_type\":\"final_result\"}", null, 0, 0);
        // The partial for 晚 opens a second card before the first sentence's translation is posted.
        // The translation must still land on card 0, and card 1 must keep "...".
        recognition.onEvent("asr.partial", "{\"results_recognition\":[\"晚\"],\"result_type\":\"partial_result\"}", null, 0, 0);
        // Filters by this test's session id so only its own messages count.
        TestServer.waitFor(() -> sent(server, "final-recog-result", SESSION + 1).size() == 1);

        assertEquals(Arrays.asList("早上好 [en] 早上好 Lin"), sent(server, "final-recog-result", SESSION + 1));
        assertEquals("[en] 早上好", cards.getData().get(0).translatedText);
        assertEquals("...", cards.getData().get(1).translatedText);

        // A disconnect that comes after the screen has been collected is dropped.
        Field activity = SpeechSessionViewActivity.MainHandler.class.getDeclaredField("weakReference");
        // Clearing the handler's weak reference leaves it with no screen; the test passes as long
        // as handling the message throws nothing.
        activity.setAccessible(true);
        ((WeakReference<?>) activity.get(SpeechSessionViewActivity.messageHandler)).clear();
        SpeechSessionViewActivity.messageHandler.sendEmptyMessage(-2);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Starts the app as Lin, stores a speech session Lin created and opens its screen.
     */
    private static SpeechSessionViewActivity enter(long session, String viewId) {
        MainActivity main = TestApp.start();
        // The nickname written here is the one every final result carries.
        MainActivity.settings.edit().putString("nickname", "Lin").commit();
        LocalStorage.getInstance().add(new InterpreterSession(session, viewId, "speech", "Talk", "zh", "en",
                new Timestamp(0), "Lin", 0, true));
        // Entering records the intent the main screen started; building the screen from that
        // intent gives it the extras the main screen set.
        main.onEnterSelectedSession("speech", viewId, main.findViewById(R.id.fab));
        return Robolectric.buildActivity(SpeechSessionViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * What the server received for this session with the given method, in order: a final result as
     * "recognized translated nickname", a partial as its text.
     */
    private static List<String> sent(InterpreterServer server, String method) {
        // Reads the messages of the first test's session.
        return sent(server, method, SESSION);
    }

    /**
     * Keeps the order of server.received(). For example, a final with trans-result becomes "今天很好
     * [en] 今天很好" plus the nickname, while a partial is only its text.
     */
    private static List<String> sent(InterpreterServer server, String method, long session) {
        List<String> texts = new ArrayList<>();
        for (JSONObject msg : server.received()) {
            JSONObject p = msg.optJSONObject("params");
            if (msg.optString("method").equals(method) && p.optLong("session-id") == session)
                texts.add(p.optString("recog-result") + (p.has("trans-result")
                        ? " " + p.optString("trans-result") + " " + p.optString("nickname") : ""));
        }
        return texts;
    }
}
