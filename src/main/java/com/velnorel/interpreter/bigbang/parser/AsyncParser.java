package com.velnorel.interpreter.bigbang.parser;

import com.velnorel.interpreter.network.NlpService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Runs lexing off the caller's thread.
 */
public class AsyncParser<T> {
    /**
     * A single worker thread, so requests run one at a time in the order submitted.
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    public void parse(final String text,final Callback<JSONObject> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    // Only an exception from the lexer goes to error; finish runs on the worker
                    // thread once the lexer has answered, so each request gets one of the two.
                    result = parseSync(text);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.error(e);
                    return;
                }
                callback.finish(result);
            }
        });
    }

    private JSONObject parseSync(String text) {
        return NlpService.lexer(text);
    }
}
