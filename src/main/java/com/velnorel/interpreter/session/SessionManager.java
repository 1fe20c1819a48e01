/*
 * Keeps one process-wide current session in a static field: set replaces it, get returns it or
 * null, and hasSession tests for null.
 */
package com.velnorel.interpreter.session;

import com.velnorel.interpreter.entity.InterpreterSession;

public class SessionManager {

    private static InterpreterSession currentSession;

    public static InterpreterSession get(){
        return currentSession;
    }

    public static void set(InterpreterSession session){
        currentSession = session;
    }

    public static boolean hasSession(){
        return currentSession != null;
    }
}
