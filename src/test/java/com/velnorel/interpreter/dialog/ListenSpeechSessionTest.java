/*
 * Runs the listener screen of a speech session. Peer creates the session and speaks, and the app
 * joins by a scanned code. The tests check which text of each sentence the listener shows for the
 * picked language, and what its own listen button sends.
 */
package com.velnorel.interpreter.dialog;

import static com.velnorel.interpreter.dialog.Peer.count;
import static com.velnorel.interpreter.dialog.Peer.newest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.TestServer;
import com.velnorel.interpreter.activity.SpeechSessionListenerViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenSpeechSessionTest {

    @Test
    public void speakersSentencesShowInThePickedLanguage() throws Exception {
        Peer speaker = new Peer("speech");
        SpeechSessionListenerViewActivity listener = speaker.enter(SpeechSessionListenerViewActivity.class);
        Spinner language = listener.findViewById(R.id.language_spinner);

        // Chinese picked: the speaker's own words.
        speaker.say("你好", "hello", "zh", "en");
        TestServer.waitFor(() -> count(listener) == 2);
        assertEquals("你好", newest(listener));

        // Position 1 selects the translation's language, so the next sentence shows as the peer's
        // translation.
        language.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        speaker.say("再见", "goodbye", "zh", "en");
        TestServer.waitFor(() -> count(listener) == 3);
        assertEquals("goodbye", newest(listener));

        // Neither language: translated here.
        language.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        speaker.say("谢谢", "thanks", "zh", "en");
        TestServer.waitFor(() -> count(listener) == 4);
        // The expected text is the recognised Chinese with a [ja] prefix, not the peer's English
        // translation.
        assertEquals("[ja] 谢谢", newest(listener));
    }

    @Test
    public void listenButtonSendsWhatTheListenerSaysTranslated() throws Exception {
        SpeechSessionListenerViewActivity listener = new Peer("speech").enter(SpeechSessionListenerViewActivity.class);
        System.setProperty("asr.utterances", "请再说一遍");
        listener.findViewById(R.id.btn_listen).performClick();
        // The listener's own speech goes to the server as a final result carrying its translation,
        // and it shows in the list as mine.
        assertEquals("[en] 请再说一遍", Peer.sent("请再说一遍").getString("trans-result"));
        assertEquals("me: 请再说一遍", newest(listener));
    }
}
