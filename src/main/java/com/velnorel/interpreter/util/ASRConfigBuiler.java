/*
 * Builds the JSON configuration string for the speech recognizer: it maps the language to a
 * recognizer language code, picks the model, and adds fixed flags. init must be called before
 * buildASRConfig, because both the builder and the language mapping read the stored
 * SharedPreferences. For example, "en" gives "en-GB" and the "input" model.
 */
package com.velnorel.interpreter.util;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ASRConfigBuiler {
    private static SharedPreferences preferences;

    public static void init(SharedPreferences pref) {
        preferences = pref;
    }

    public static String buildASRConfig(String language, boolean isFastEndPoint) {
        PidBuilder pidBuilder = PidBuilder.create();
        String asrLanguage = generalLangCodeToASRLangCode(language);
        pidBuilder.language(asrLanguage);
        // The "far" model is chosen only when the setting is on and the language is Mandarin.
        pidBuilder.model(preferences.getBoolean("is_far_model", false) && asrLanguage.equals("cmn-Hans-CN") ? "far" : "input");

        JSONObject params = new JSONObject();
        try {
            params.put("accept-audio-data", false);
            params.put("disable-punctuation", false);
            params.put("accept-audio-volume", true);
            params.put("pid", pidBuilder.toPId());
            params.put("vad", "dnn");
            // With a fast endpoint the timeout is 0; otherwise it is 800.
            params.put("vad.endpoint-timeout", isFastEndPoint ? 0 : 800);
            params.put("app-id", "YOUR_APP_ID");
            params.put("app-key", "YOUR_APP_KEY");
            params.put("secret", "YOUR_SECRET");
        } catch (JSONException e) {
            // If a put fails, the entries added before it stay in params and are still returned.
            e.printStackTrace();
        }

        return params.toString();
    }

    /**
     * Only "en" maps to "en-GB". Any other value uses the zh_dialect setting, which defaults to
     * Mandarin. For example, zh_yue gives "yue-Hans-CN", and an unknown dialect gives
     * "cmn-Hans-CN".
     */
    private static String generalLangCodeToASRLangCode(String lang) {
        if (lang.equals("en"))  return "en-GB";
        String dialect = preferences.getString("zh_dialect", "zh_mandarin");
        System.out.println("[DIALET IN SETTINGS] " + dialect);
        switch (dialect) {
            case "zh_mandarin":
                return "cmn-Hans-CN";
            case "zh_yue":
                return "yue-Hans-CN";
            case "zh_sichuan":
                return "sichuan-Hans-CN";
            default:
                return "cmn-Hans-CN";
        }
    }
}
