/*
 * Delivers an asynchronous result through finish or a failure through error.
 */
package com.velnorel.interpreter.bigbang.parser;

public interface Callback<T> {
    void finish(T t);

    void error(Exception error);
}
