package com.velnorel.interpreter.bigbang;

import android.content.Context;

import com.velnorel.interpreter.bigbang.action.Action;
import com.velnorel.interpreter.bigbang.parser.AsyncParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Big Bang's settings and the actions registered by name.
 */
public class BigBang {
    private static final AsyncParser<JSONObject> segmentParser = new AsyncParser<>();
    private static final Map<String, Action> actions = new HashMap<>();

    public static void registerAction(String name, Action action) {
        actions.put(name, action);
    }

    public static void startAction(Context context, String name, String text) {
        Action action = actions.get(name);
        if (action != null) {
            action.start(context, text);
        }
    }

    public static AsyncParser<JSONObject> getSegmentParser() {
        return segmentParser;
    }

    // Zero keeps the layout's own spacing and text size.
    public static int getItemSpace() {
        return 0;
    }

    public static int getLineSpace() {
        return 0;
    }

    public static int getItemTextSize() {
        return 0;
    }
}
