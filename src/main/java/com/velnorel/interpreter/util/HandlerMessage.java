/*
 * Integer codes for Handler messages: loading states, connection and network errors as negative
 * values, new dialog messages, and update status.
 */
package com.velnorel.interpreter.util;

/**
 * Handler消息集合
 */
public class HandlerMessage {

    public static final int MAIN_SHOW_LOADING   = 0x00;
    public static final int MAIN_HIDE_LOADING   = 0x01;
    public static final int MAIN_ERROR_CONNECTION_FAILED   = -1;
    public static final int MAIN_NETWORK_ERROR             = -2;
    public static final int DIALOG_NEW_MESSAGE    = 0x02;
    public static final int UPDATE_ALREADY_LATEST = 0x0A;

}
