/*
 * Keeps one shared InterpreterWebSocketClient in static state and rebuilds it on demand. getClient
 * creates it lazily, init swaps in a newly connected client while the main screen shows a loading
 * view, and send waits on a background thread until some client is connected. The server-assigned
 * user id is kept in clientID, so each new client starts with it.
 */
package com.velnorel.interpreter.network;

import android.util.Log;

import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.util.HandlerMessage;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ConnectAction {
    private static final String CONNECT_URI = "ws://server.example:8080/Interpreter/android";
    private static InterpreterWebSocketClient client;
    private static long clientID;

    public static AtomicBoolean isConnecting = new AtomicBoolean(false);

    public static InterpreterWebSocketClient getClient(){
        if (client==null)
            init();
        return client;
    }

    /**
     * Blocks in tryToConnect for about half a second at most; synchronized, so concurrent callers
     * build their clients one after another.
     */
    static synchronized void init(){
        if (MainActivity.mainHandler!=null){
            //显示链接窗口
            MainActivity.mainHandler.sendEmptyMessage(HandlerMessage.MAIN_SHOW_LOADING);
        }
        URI uri = null;
        try {
            // The system property interpreter.server overrides the built-in address when set; a
            // malformed URI leaves uri null.
            uri = new URI(System.getProperty("interpreter.server", CONNECT_URI));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (uri!=null){
            System.out.println("[URI INFO]"+uri.getHost()+uri.getPort());
        }
        // The client replaced here is closed, so its socket and threads are released.
        InterpreterWebSocketClient previous = client;
        client = new InterpreterWebSocketClient(uri);
        if (previous != null)
            previous.close();
        System.out.println("[CLIENT] Interpreter Client created.");
        // 0 means the server has not assigned an id yet.
        if (clientID!=0)
            client.setId(clientID);
        client.tryToConnect();
        if (MainActivity.mainHandler!=null){
            //隐藏链接窗口
            MainActivity.mainHandler.sendEmptyMessage(HandlerMessage.MAIN_HIDE_LOADING);
        }
    }

    public static void send(JSONObject msg){
        new Thread(()->{
            // Keeps calling init on this thread until a client reports connected, then sends on
            // that client.
            while(client==null||!client.isConnected()){
                Log.i("[WS Try]","Try to connect before send message.");
                ConnectAction.init();
            }
            client.send(msg);
        }).start();
    }

    public static void resetSession(){
        if (client!=null){
            client.setSessionId(0);
            client.setViewId(null);
        }
    }

    public static void reconnect(){
        Log.i("[WS Client]","Reconnecting");
        if (client.isConnected()){
            client.close();
        }
        ConnectAction.init();
    }

    static void setClientID(long userID){
        clientID = userID;
    }
}
