/*
 * Runs the app's WebSocket connection to the interpreter server. Each incoming JSON message is
 * parsed by its method field, which updates the client id, session and mode held here, and results
 * are forwarded to screens through their static handlers or the main activity. The connected flag
 * is set by the library's open, close and error callbacks and polled by tryToConnect and
 * ConnectAction.send. Outgoing messages are stamped with the client id, and a send on a down
 * client is handed back to ConnectAction.
 */
package com.velnorel.interpreter.network;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.activity.DialogSessionViewActivity;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.activity.SpeechSessionListenerViewActivity;
import com.velnorel.interpreter.activity.SpeechSessionViewActivity;
import com.velnorel.interpreter.session.SessionManager;
import com.velnorel.interpreter.util.HandlerMessage;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class InterpreterWebSocketClient extends WebSocketClient{
    /**
     * 0 until the server assigns an id through tmp-userid or login-result; ConnectAction copies it
     * into each new client.
     */
    private long id = 0;
    /**
     * Set by a session-id message and reset to 0 by ConnectAction.resetSession.
     */
    private long sessionId = 0;
    private String viewId = null;
    /**
     * Set by a continue-result with code 200; it picks which screen receives network error
     * notices.
     */
    private String currentMode = "";
    /**
     * Atomic because the library's callbacks write it on the library's own thread while other
     * threads read it.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);

    InterpreterWebSocketClient(URI serverUri){
        // Uses the library's Draft_17 handshake.
        super(serverUri,new Draft_17());
    }

    public boolean isConnected(){
        return connected.get();
    }


    private void dealMsg(JSONObject msg){
        // getJSONObject, getString and getLong throw JSONException when a field is missing, so a
        // message without params, method or id ends in the catch below and is dropped.
        try{
            JSONObject params = msg.getJSONObject("params");
            String method = msg.getString("method");
            long msg_id = msg.getLong("id");
            if (params==null||method==null)
                return;
            switch(method){
                case "tmp-userid":
                    // A temporary id is taken only while none is held, so it does not replace an
                    // id already set.
                    if (id==0){
                        id = params.getLong("userid");
                        ConnectAction.setClientID(id);
                    }
                    break;
                case "session-id":
                    sessionId = params.getLong("session-id");
                    viewId = params.getString("view-id");
                    break;
                case "login-result":
                    int loginCode = params.getInt("code");
                    // Only code 100 adopts an id, and it takes the message's top-level id field,
                    // not one from params.
                    if (loginCode==100)
                    {
                        id = msg_id;
                        ConnectAction.setClientID(id);
                    }
                    break;
                case "error-permission-denied":
                    String reason = params.getString("code");
                    break;
                case "continue-result":
                    int cnt_code = params.getInt("code");
                    // Other codes keep the previous mode.
                    if (cnt_code==200)
                        currentMode = params.getString("mode");
                    break;
                case "qr-code-result":
                    int code = params.getInt("code");
                    // On code 200 the optString and optLong calls give an empty string or 0 for
                    // missing fields instead of throwing; any other code shows an alert built from
                    // two string resources.
                    if (code==200) {
                        MainActivity.activityWeakReference.get().onQRResult(
                                params.optString("session-name"),
                                params.optLong("session-id"),
                                params.optString("view-id"),
                                params.optString("creatorname"),
                                params.optString("mode")
                        );
                    }
                    else{
                        MainActivity.activityWeakReference.get().showAlert(MainActivity.activityWeakReference.get().getResources().getString(R.string.not_qr_code_for_interpreter), MainActivity.activityWeakReference.get().getResources().getString(R.string.scan_qr_code_from_interpreter_please));
                    }
                    break;
                case "notice-new-sentence":
                    Message msgToSend = new Message();
                    // new sentence received
                    msgToSend.what=HandlerMessage.DIALOG_NEW_MESSAGE;
                    // Six string fields are copied; a missing one throws and drops the notice. The
                    // message goes to the speech listener screen's handler when SessionManager's
                    // mode is "speech", and to the dialog screen's handler otherwise.
                    Bundle content = new Bundle();
                    content.putString("nickname",params.getString("nickname"));
                    content.putString("from-lang",params.getString("from-lang"));
                    content.putString("to-lang",params.getString("to-lang"));
                    content.putString("recog-result",params.getString("recog-result"));
                    content.putString("trans-result",params.getString("trans-result"));
                    content.putString("deviceid",params.getString("deviceid"));
                    msgToSend.setData(content);
                    ("speech".equals(SessionManager.get().getMode()) ? SpeechSessionListenerViewActivity.messageHandler
                            : DialogSessionViewActivity.messageHandler).sendMessage(msgToSend);
                    break;
                case "interact-to-android":
                    String interactNotice = params.getString("text");
                    String friendDeviceID = params.getString("uuid");
                    break;
                case "interact-notice":
                    String friendName = params.getString("nickename");
                    break;
                default:
                    break;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // From here tryToConnect's polling and send both see the socket as usable.
        Log.i(String.valueOf(id),"[WS Connection Connected]"+handshakedata.toString());
        connected.set(true);
        ConnectAction.isConnecting.set(false);
    }

    @Override
    public void onMessage(String message){
        try{
            Log.i(String.valueOf(id),"[WS Message Received]"+message);
            // Text that is not JSON is printed and ignored.
            JSONObject msg = new JSONObject(message);
            dealMsg(msg);
        }
        catch(JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.i(String.valueOf(id),"[WS Connection Closed] Reaon:"+reason+" ; Code: "+code + "; isRemote:"+remote);
        connected.set(false);
        // Only the current client, once it was open, makes a new one: a connection that never
        // opened, or a client that init has already replaced, is left closed.
        if (code != CloseFrame.NEVER_CONNECTED && ConnectAction.getClient() == this)
            ConnectAction.init();
        // Screens are told of the drop even while a replacement client is being built.
        showNetWorkErrorMsg();
    }

    @Override
    public void onError(Exception ex) {
        Log.i(String.valueOf(id),"[WS Connection Error] " + ex.getMessage());
        ex.printStackTrace();
        // Cleared first, so send and tryToConnect stop treating this client as usable.
        connected.set(false);
        // Before the main screen has opened, e.g. while the splash screen connects, there is no
        // handler to tell.
        if (MainActivity.mainHandler != null) {
            MainActivity.mainHandler.sendEmptyMessage(HandlerMessage.MAIN_HIDE_LOADING);
            MainActivity.mainHandler.sendEmptyMessage(HandlerMessage.MAIN_ERROR_CONNECTION_FAILED);
        }
        showNetWorkErrorMsg();
    }

    /**
     * Send message to activities
     */
    private void showNetWorkErrorMsg(){
        // Only the modes "dialog" and "speech" notify a screen, and the initial empty mode sends
        // nothing; speech goes to SpeechSessionViewActivity, not to the listener screen.
        if (currentMode.equals("dialog")){
            if (DialogSessionViewActivity.messageHandler != null)
                DialogSessionViewActivity.messageHandler.sendEmptyMessage(HandlerMessage.MAIN_NETWORK_ERROR);
        }
        else if (currentMode.equals("speech")){
            if (SpeechSessionViewActivity.messageHandler != null)
                SpeechSessionViewActivity.messageHandler.sendEmptyMessage(HandlerMessage.MAIN_NETWORK_ERROR);
        }
    }



    /**
     * Connect to the server and wait briefly for the connection to open.
     */
    synchronized void tryToConnect(){
        try{
            // Returns at once when the socket is already open.
            if (isConnected())
            {
                return ;
            }
            Log.i("[WS Client]","[WS Client] To "+getViewId());
            int count=0;
            // connect starts the library's connection in the background and returns; the loop then
            // polls up to 10 times at 50 ms, about 500 ms in all, and count%10 is true only at 10,
            // so the wait is logged once, at the limit.
            connect();
            while (!isConnected() && count<10){
                Thread.sleep(50);
                count++;
                if (count%10==0){
                    Log.i("[WS Client]","[WS Waiting for connection] "+count);
                }
            }
            // A failed wait is only logged: the caller carries on with an unconnected client, and
            // a later onOpen can still set connected.
            if (!isConnected()){
                Log.e("[WS Client]","[WS Connect Error]Failed to connect to server");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * send message to server
     * @param msg JSONObject form msg
     */
    public void send(JSONObject msg){
        // A client that is down hands the message on to ConnectAction, which sends it on the new
        // client once that one is connected.
        if (!connected.get()){
            ConnectAction.send(msg);
            return;
        }
        try{
            // Overwrites any id the caller put with this client's id, which is 0 before one is
            // assigned.
            msg.put("id",id);
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        super.send(msg.toString());
        Log.i(String.valueOf(id),"[WS Message Sent] "+msg.toString());
    }


    /**
     * transform param to json string msg
     * @param method msg method
     * @param params msg params
     * @return false if the message could not be built
     */
    boolean sendMsg(String method,JSONObject params){
        // Builds {"method", "params", "id"} and passes the text to the String send inherited from
        // WebSocketClient, not to send(JSONObject), so the id is put here and the connected check
        // there is not used. Returns true once the text is handed over, and false only if building
        // the JSON fails.
        JSONObject msg = new JSONObject();
        try{
            msg.put("method",method);
            msg.put("params",params);
            msg.put("id",id);
            send(msg.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public long getId(){
        return id;
    }

    public void setId(long id){
        this.id = id;
    }

    public long getSessionId(){
        return sessionId;
    }

    public void setSessionId(long sessionId){
        this.sessionId = sessionId;
    }

    public String getViewId(){
        return this.viewId;
    }

    public void setViewId(String viewId){
        this.viewId = viewId;
    }
}
