// Stand-in for the vendor's speech recognition SDK, which no registry serves: a recognizer that hears
// text, not sound. What is "said" is read from System property asr.utterances (utterances separated by
// '|') when asr.start arrives. Events go to the listeners on the main looper: each utterance gives
// asr.volume and growing asr.partial results (words, or characters for text without spaces), the last
// a final_result. With vad.endpoint-timeout 0 it hears every utterance, each one second of the
// looper's clock after the one before, then waits until cancelled or stopped; otherwise it hears the
// first at once and ends with asr.finish and asr.exit.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    private static final long PAUSE_MS = 1000;
    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Events posted for an earlier run are dropped once a cancel, stop or new start comes.
    private int run;

    EventManager() {}

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void send(String name, String params, String data, int offset, int length) {
        run++;
        try {
            switch (name) {
                case "asr.start":
                    start(new JSONObject(params).optInt("vad.endpoint-timeout", -1) == 0);
                    break;
                case "asr.stop":
                    post(0, "asr.finish", new JSONObject().put("error", 0));
                    post(0, "asr.exit", new JSONObject());
                    break;
                case "asr.cancel":
                    post(0, "asr.cancel", new JSONObject());
                    break;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void start(boolean keepListening) throws JSONException {
        post(0, "asr.ready", new JSONObject());
        List<String> utterances = new ArrayList<>();
        for (String utterance : System.getProperty("asr.utterances", "").split("\\|")) {
            if (!utterance.trim().isEmpty()) {
                utterances.add(utterance.trim());
            }
        }
        if (utterances.isEmpty()) {
            post(0, "asr.finish", new JSONObject().put("error", 7).put("desc", "No speech heard"));
            post(0, "asr.exit", new JSONObject());
            return;
        }
        for (int u = 0; u < (keepListening ? utterances.size() : 1); u++) {
            String utterance = utterances.get(u);
            long delay = u * PAUSE_MS;
            boolean words = utterance.contains(" ");
            String[] pieces = words ? utterance.split(" +") : utterance.split("");
            StringBuilder heard = new StringBuilder();
            for (int i = 0; i < pieces.length; i++) {
                heard.append(words && i > 0 ? " " : "").append(pieces[i]);
                post(delay, "asr.volume", new JSONObject().put("volume-percent", Math.min(100, 20 * pieces[i].length())));
                post(delay, "asr.partial", new JSONObject()
                        .put("results_recognition", new JSONArray().put(heard.toString()))
                        .put("result_type", i == pieces.length - 1 ? "final_result" : "partial_result"));
            }
        }
        if (!keepListening) {
            post(0, "asr.finish", new JSONObject().put("error", 0));
            post(0, "asr.exit", new JSONObject());
        }
    }

    private void post(long delay, String name, JSONObject params) {
        final int postedRun = run;
        handler.postDelayed(() -> {
            if (postedRun == run) {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onEvent(name, params.toString(), null, 0, 0);
                }
            }
        }, delay);
    }
}
