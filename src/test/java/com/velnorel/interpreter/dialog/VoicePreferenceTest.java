/*
 * Checks that the voice chosen in the settings reaches the speech synthesizer when the dialog
 * screen opens. A Robolectric shadow replaces the synthesizer's setParam and keeps the speaker
 * value it is given in a static field. The test writes the preference, enters the dialog screen
 * through Peer, and reads that field.
 */
package com.velnorel.interpreter.dialog;

import android.app.Application;
import android.preference.PreferenceManager;

import com.baidu.tts.client.SpeechSynthesizer;
import com.velnorel.interpreter.R;
import com.velnorel.interpreter.activity.DialogSessionViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoicePreferenceTest.ShadowSynthesizer.class, instrumentedPackages = "com.baidu.tts.client")
public class VoicePreferenceTest {

    /** Records the speaker the engine is given. */
    @Implements(SpeechSynthesizer.class)
    public static class ShadowSynthesizer {
        /**
         * Static so the test can read it without holding the shadow instance. It keeps only the
         * latest speaker value passed in.
         */
        static String speaker;

        @Implementation
        protected int setParam(String key, String value) {
            // Only the speaker key is recorded, and every call returns 0 whatever the key.
            if (key.equals(SpeechSynthesizer.PARAM_SPEAKER)) speaker = value;
            return 0;
        }
    }

    @Test
    public void femaleVoiceChosenInSettingsIsSpeakerZeroOfTheDialogScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is stored before the dialog screen is
        // entered.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.tts_voice_preference_key), "female").commit();
        new Peer("dialog").enter(DialogSessionViewActivity.class);
        // The "female" setting is expected to reach the engine as speaker "0".
        assertEquals("0", ShadowSynthesizer.speaker);
    }
}
