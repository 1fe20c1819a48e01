/*
 * Contract for an operation that runs on a piece of text with a Context.
 */
package com.velnorel.interpreter.bigbang.action;

import android.content.Context;

public interface Action {

    void start(Context context, String text);

}
