/*
 * Copies text to the system clipboard as a plain-text clip labeled BigBang, then confirms with a
 * short toast.
 */
package com.velnorel.interpreter.bigbang.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class CopyAction implements Action {

    public static CopyAction create() {
        return new CopyAction();
    }

    @Override
    public void start(Context context, String text) {
        // Null and empty text return early, so the current clip is not replaced and no toast
        // appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("BigBang", text);
        clipboard.setPrimaryClip(clip);
        copySuccess(context);
    }

    /**
     * Runs only after setPrimaryClip returns, so the toast follows a completed copy.
     */
    public void copySuccess(Context context) {
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }
}
