/*
 * Checks two lookups. The first is the pid that ASRConfigBuiler puts in its JSON config, which
 * follows the recognition language, the Chinese dialect setting and the far-field setting. The
 * second is that the code "ru" maps to LANG.RU.
 */
package com.velnorel.interpreter.speech;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.translator.trans.LANG;
import com.velnorel.interpreter.Interpreter;
import com.velnorel.interpreter.util.ASRConfigBuiler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecognitionAndTranslationChoicesTest {

    @Test
    public void modelFollowsLanguageDialectAndFarField() throws Exception {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ASRConfigBuiler.init(settings);
        // Neighbouring rows change one input at a time: far field alone moves mandarin from 1537
        // to 1936, and switching the language to "en" with far field gives 1737.
        assertEquals(1537, pid(settings, "zh", "zh_mandarin", false));
        assertEquals(1936, pid(settings, "zh", "zh_mandarin", true));
        assertEquals(1637, pid(settings, "zh", "zh_yue", true));
        assertEquals(1837, pid(settings, "zh", "zh_sichuan", false));
        assertEquals(1737, pid(settings, "en", "zh_mandarin", true));
    }

    @Test
    public void russianIsItsOwnLanguage() {
        assertEquals(LANG.RU, Interpreter.lang("ru"));
    }

    /**
     * Writes the dialect and far-field settings into the same preferences given to init, builds a
     * config and reads its pid; commit makes the writes take effect at once.
     */
    private static int pid(SharedPreferences settings, String language, String dialect, boolean far) throws Exception {
        settings.edit().putString("zh_dialect", dialect).putBoolean("is_far_model", far).commit();
        return new JSONObject(ASRConfigBuiler.buildASRConfig(language, true)).getInt("pid");
    }
}
