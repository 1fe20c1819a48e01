package com.velnorel.interpreter.network;

import android.text.TextUtils;

import com.hankcs.hanlp.HanLP;
import com.hankcs.hanlp.seg.common.Term;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Lexical analysis done on the device by an offline segmenter.
 */
public class NlpService {

    /**
     * Gives {"items": [{"item": word, "ne": label}]}, the label being PER, ORG, LOC, TIME or empty.
     */
    public static JSONObject lexer(String text) {
        JSONArray items = new JSONArray();
        for (Term term : HanLP.segment(text)) {
            if (!TextUtils.isGraphic(term.word)) {
                continue;
            }
            Map<String, String> item = new HashMap<>();
            item.put("item", term.word);
            item.put("ne", label(term.nature.toString()));
            items.put(new JSONObject(item));
        }
        return new JSONObject(Collections.singletonMap("items", items));
    }

    private static String label(String nature) {
        if (nature.startsWith("nr")) {
            return "PER";
        } else if (nature.startsWith("nt")) {
            return "ORG";
        } else if (nature.startsWith("ns")) {
            return "LOC";
        } else if (nature.startsWith("t")) {
            return "TIME";
        }
        return "";
    }
}
