package com.velnorel.interpreter.bigbang.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Offers the text as plain text to the apps that can share it.
 */
public class ShareAction implements Action {

    @Override
    public void start(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
