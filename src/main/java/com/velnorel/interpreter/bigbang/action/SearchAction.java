/*
 * Opens a web search for text by URL-encoding it as UTF-8 and letting a subclass turn the encoded
 * text into a search URI. The URI is then started as an ACTION_VIEW intent; empty or null text
 * starts nothing.
 */
package com.velnorel.interpreter.bigbang.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class SearchAction implements Action {

    @Override
    public void start(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, createSearchUri(text)));
    }

    public Uri createSearchUri(String text) {
        String encodedText = null;
        try {
            // Form encoding turns spaces into plus signs and escapes reserved characters, so "c++
            // x" becomes "c%2B%2B+x".
            encodedText = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return createSearchUriWithEncodedText(encodedText);
    }

    public abstract Uri createSearchUriWithEncodedText(String encodedText);
}
