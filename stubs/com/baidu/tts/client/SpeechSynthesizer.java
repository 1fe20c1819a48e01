// Stand-in for the vendor's speech synthesis engine, which no registry serves and which runs only for an app
// licensed by app key. No key exists here and none is made: auth always refuses, so the engine is never
// initialised, and speak answers as such an engine does, through the listener's onError.
package com.baidu.tts.client;

import android.content.Context;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    private static final int ERROR_NOT_AUTHORISED = -100;
    private static final int ERROR_NOT_INITIALISED = -101;

    private static SpeechSynthesizer instance;

    private SpeechSynthesizerListener listener;
    private int utterances = 0;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    // The context, app id, keys, parameters and stream only matter to an engine that initialises.
    public void setContext(Context context) {
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public void setAudioStreamType(int streamType) {
    }

    public AuthResult auth(TtsMode mode) {
        return new AuthResult();
    }

    public int initTts(TtsMode mode) {
        return ERROR_NOT_AUTHORISED;
    }

    public int speak(String text) {
        String utteranceId = String.valueOf(utterances++);
        if (listener != null) {
            listener.onError(utteranceId, new SpeechError(ERROR_NOT_INITIALISED, "engine not initialised"));
        }
        return ERROR_NOT_INITIALISED;
    }

    public int stop() {
        return ERROR_NOT_INITIALISED;
    }

    public static class AuthResult {

        // No licence can be checked here, so no mode is ever granted.
        public boolean isSuccess() {
            return false;
        }
    }
}
