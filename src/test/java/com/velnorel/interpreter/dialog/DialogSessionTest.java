/*
 * Runs the dialog chat screen against the server's replacement, with Peer as the other member, who
 * creates the session, while the app joins it through a scanned QR code. Tests type or speak
 * sentences and then check both the screen, through Peer's count and newest helpers, and what the
 * server received, through Peer.sent. Other tests cover the voice switch and the Speaker, a
 * handler whose screen has been collected, and the long press that opens BigBang. Private fields
 * are reached by reflection, and the asr.utterances property is set before the listen button is
 * pressed, with its text then expected as the sent sentence.
 */
package com.velnorel.interpreter.dialog;

import static com.velnorel.interpreter.dialog.Peer.count;
import static com.velnorel.interpreter.dialog.Peer.newest;
import static com.velnorel.interpreter.dialog.Peer.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import com.stfalcon.chatkit.messages.MessageInput;
import com.velnorel.interpreter.R;
import com.velnorel.interpreter.TestServer;
import com.velnorel.interpreter.activity.DialogSessionViewActivity;
import com.velnorel.interpreter.bigbang.BigBangActivity;
import com.velnorel.interpreter.speaker.Speaker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DialogSessionTest {

    /**
     * Sets the input text and presses the send button, as a user would.
     */
    private static void type(DialogSessionViewActivity dialog, String text) {
        MessageInput input = dialog.findViewById(R.id.sentence_text_input);
        input.getInputEditText().setText(text);
        input.getButton().performClick();
    }

    private static void pick(DialogSessionViewActivity dialog, int position) {
        ((Spinner) dialog.findViewById(R.id.language_spinner)).setSelection(position);
        // Idling the main looper lets the new selection reach the screen before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedSentenceShowsAsMineAndGoesTranslatedToTheOtherMember() throws Exception {
        // The nickname is stored before joining, so the sentence sent later carries it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("nickname", "Mei").commit();
        Peer peer = new Peer("dialog");
        DialogSessionViewActivity dialog = peer.enter(DialogSessionViewActivity.class);

        // An empty sentence is not sent, and the list keeps its one existing item.
        type(dialog, "");
        assertEquals(1, count(dialog));
        type(dialog, "你好");
        assertEquals("me: 你好", newest(dialog));
        // sent waits until the server has received a final result with this recognised text and
        // returns its params.
        JSONObject params = sent("你好");
        assertEquals("[en] 你好", params.getString("trans-result"));
        assertEquals("zh", params.getString("from-lang"));
        assertEquals("en", params.getString("to-lang"));
        assertEquals("Mei", params.getString("nickname"));
        assertEquals(PreferenceManager.getDefaultSharedPreferences(dialog).getString("device_id", null),
                params.getString("deviceid"));
        // The other member also receives the translated sentence from the server.
        assertEquals("[en] 你好", peer.next().getString("trans-result"));

        // Already in the session's target language: sent as it is.
        pick(dialog, 1);
        type(dialog, "good day");
        assertEquals("good day", sent("good day").getString("trans-result"));
    }

    @Test
    public void listenButtonRecognisesChineseAndEnglishOnlyAndSendsTheFinalResult() throws Exception {
        DialogSessionViewActivity dialog = new Peer("dialog").enter(DialogSessionViewActivity.class);
        View listen = dialog.findViewById(R.id.btn_listen);
        // The property is set before the click, and this text is what must be sent and shown as
        // mine.
        System.setProperty("asr.utterances", "今天下雨");
        listen.performClick();
        assertEquals("[en] 今天下雨", sent("今天下雨").getString("trans-result"));
        assertEquals("me: 今天下雨", newest(dialog));

        // Position 2 is a language the listen button refuses: the voice switch is hidden and an
        // alert naming 日本語 appears.
        pick(dialog, 2);
        assertEquals(View.GONE, dialog.findViewById(R.id.switch_voice_feedback).getVisibility());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("日本語"));
        listen.performClick();
        assertEquals(dialog.getString(R.string.use_text_input),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The refused listen adds nothing, so only the two earlier items remain.
        assertEquals(2, count(dialog));
    }

    @Test
    public void othersSentencesShowInMyLanguageAndAreSpokenWithVoiceOn() throws Exception {
        Peer peer = new Peer("dialog");
        DialogSessionViewActivity dialog = peer.enter(DialogSessionViewActivity.class);
        // The screen's private speaker is taken by reflection so that its success flag can be set
        // and read.
        Field field = DialogSessionViewActivity.class.getDeclaredField("speaker");
        field.setAccessible(true);
        Speaker speaker = (Speaker) field.get(dialog);
        speaker.setSuccess(true);

        peer.say("hello", "你好", "en", "zh");
        // waitFor idles the main looper until the peer's sentence reaches the list, for at most
        // ten seconds.
        TestServer.waitFor(() -> count(dialog) == 2);
        assertEquals("你好", newest(dialog));
        // With the voice switch still off, the flag set above is left untouched.
        assertTrue(speaker.isSuccess());

        // With the voice switch on each sentence is spoken; the unlicensed engine refuses.
        ((Switch) dialog.findViewById(R.id.switch_voice_feedback)).setChecked(true);
        peer.say("早上好", "good morning", "zh", "en");
        TestServer.waitFor(() -> count(dialog) == 3);
        assertEquals("早上好", newest(dialog));
        assertFalse(speaker.isSuccess());

        speaker.setSuccess(true);
        peer.say("안녕", "こんにちは", "ko", "ja");
        TestServer.waitFor(() -> count(dialog) == 4);
        // A sentence in neither of the screen's languages is shown translated here, expected as
        // [zh] plus the original.
        assertEquals("[zh] 안녕", newest(dialog));
        assertFalse(speaker.isSuccess());
    }

    @Test
    public void withoutItsModelFilesTheSpeakerSpeaksNothing() throws Exception {
        // TEMP_DIR is a private static path; the test empties and removes that folder before
        // putting a plain file in its place.
        Field dirField = Speaker.class.getDeclaredField("TEMP_DIR");
        dirField.setAccessible(true);
        File dir = new File((String) dirField.get(null));
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) file.delete();
        dir.delete();
        // A file where the model folder belongs: nothing can be copied.
        dir.createNewFile();
        try {
            // speak is expected to return -1 when it cannot get its model files.
            assertEquals(-1, new Speaker(RuntimeEnvironment.getApplication()).speak("你好"));
        } finally {
            dir.delete();
        }
    }

    @Test
    public void sentencesAndDisconnectsForACollectedScreenAreDropped() throws Exception {
        new Peer("dialog").enter(DialogSessionViewActivity.class);
        // The static messageHandler holds its screen through a weak reference, and clearing that
        // reference acts as if the activity had been collected.
        Field screen = DialogSessionViewActivity.MainHandler.class.getDeclaredField("weakReference");
        screen.setAccessible(true);
        ((WeakReference<?>) screen.get(DialogSessionViewActivity.messageHandler)).clear();
        // Messages 2 and -2 are sent with no screen behind them, and the test passes if idling
        // handles both without throwing.
        DialogSessionViewActivity.messageHandler.sendEmptyMessage(2);
        DialogSessionViewActivity.messageHandler.sendEmptyMessage(-2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressOnMessageOpensBigBang() throws Exception {
        DialogSessionViewActivity dialog = new Peer("dialog").enter(DialogSessionViewActivity.class);
        type(dialog, "北京");
        // newestRow lays the list out first, so the row exists to receive the long press.
        Peer.newestRow(dialog).performLongClick();
        Intent intent = shadowOf(dialog).getNextStartedActivity();
        assertEquals(BigBangActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("北京", intent.getStringExtra("recognized_text"));
        // The typed sentence is also checked to have reached the server.
        sent("北京");
    }
}
