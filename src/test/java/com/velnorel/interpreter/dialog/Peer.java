/*
 * Acts as a second session member through a WebSocketClient connected to the TestServer port. The
 * constructor connects, asks for a temporary user id and builds a session of the given mode,
 * keeping its session id and view id; enter then drives the app to join that session by a scanned
 * QR code. Every message received is queued in inbox, and call and next read replies from it in
 * order. Static helpers read the chat list of any screen and search the messages the server
 * received.
 */
package com.velnorel.interpreter.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.TestApp;
import com.velnorel.interpreter.TestServer;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.network.ConnectAction;
import com.velnorel.interpreter.storage.LocalStorage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Another member of a session, which it creates: a plain WebSocket client speaking the server's
 * JSON. Also reads the chat screens the app shows.
 */
class Peer extends WebSocketClient {
    /**
     * Filled by onMessage on the client's socket thread and drained by next on the test thread, so
     * it has to be a blocking, thread-safe queue.
     */
    private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();
    private final String mode;
    /**
     * Holds 0 when the first request is sent, and after that the user id the server gave.
     */
    private long id;
    private long sessionId;
    private String viewId;

    Peer(String mode) throws Exception {
        // The port comes from TestServer.start, which starts the server once and reuses it
        // afterwards.
        super(URI.create("ws://127.0.0.1:" + TestServer.start().getPort()));
        this.mode = mode;
        // connectBlocking waits for the handshake, so the first request is not sent before the
        // socket is open.
        connectBlocking();
        id = call("request-tmp-userid", new JSONObject()).getLong("userid");
        JSONObject session = call("build-session", new JSONObject().put("session-name", "Tea")
                .put("nickname", "Bo").put("mode", mode));
        sessionId = session.getLong("session-id");
        viewId = session.getString("view-id");
    }

    /**
     * Starts the app, joins this session by its QR code as the main screen's scan does, and enters it.
     */
    <T extends Activity> T enter(Class<T> screen) throws Exception {
        // TestApp.start leaves the app on the main screen, and the wait below lasts until the
        // app's own client has received an id.
        MainActivity main = TestApp.start();
        TestServer.waitFor(() -> ConnectAction.getClient().getId() != 0);
        ShadowActivity shadow = shadowOf(main);
        shadow.clickMenuItem(R.id.action_scan);
        // The scan is answered by hand with a result whose text ends in the view id, as the
        // session's QR code would give.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://qr.example/" + viewId));
        // Joining counts as done once local storage holds a session with that view id.
        TestServer.waitFor(() -> LocalStorage.getInstance().queryByViewId(viewId) != null);
        // Entering is driven through the main screen's method directly, and the activity it starts
        // is built as the requested screen class.
        main.onEnterSelectedSession(mode, viewId, main.findViewById(R.id.fab));
        return Robolectric.buildActivity(screen, shadow.getNextStartedActivity()).setup().get();
    }

    private JSONObject call(String method, JSONObject params) throws Exception {
        send(new JSONObject().put("method", method).put("params", params).put("id", id).toString());
        return next();
    }

    void say(String recog, String trans, String from, String to) throws Exception {
        // Sends a final recognition result to the session without waiting for a reply; the app
        // gets it through the server.
        send(new JSONObject().put("method", "final-recog-result").put("id", id).put("params", new JSONObject()
                .put("session-id", sessionId).put("recog-result", recog).put("trans-result", trans)
                .put("from-lang", from).put("to-lang", to).put("nickname", "Bo").put("deviceid", "peer")).toString());
    }

    /**
     * The params of the next message the server sends this peer.
     */
    JSONObject next() throws Exception {
        // Up to ten seconds are allowed per message, and a timeout fails the test with an
        // AssertionError.
        JSONObject msg = inbox.poll(10, TimeUnit.SECONDS);
        if (msg == null) throw new AssertionError("no message from the server");
        return msg.getJSONObject("params");
    }

    /**
     * The params of the final result the server received with this recognised text.
     */
    static JSONObject sent(String recog) throws Exception {
        JSONObject[] found = new JSONObject[1];
        TestServer.waitFor(() -> {
            // The whole list of received messages is scanned on each poll and the last match wins,
            // so a repeated sentence returns its newest params.
            for (JSONObject msg : TestServer.start().received()) {
                JSONObject params = msg.optJSONObject("params");
                if (msg.optString("method").equals("final-recog-result") && params.optString("recog-result").equals(recog))
                    found[0] = params;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static int count(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.sentences_list_view)).getAdapter().getItemCount();
    }

    static LinearLayout newestRow(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.sentences_list_view);
        // Measuring and laying out at a fixed 1080 by 1920 size makes the RecyclerView create its
        // visible rows before they are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 is read as the newest message.
        return (LinearLayout) list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * The newest message's text, marked "me: " when the chat sets it apart as mine.
     */
    static String newest(Activity screen) {
        LinearLayout row = newestRow(screen);
        // Mine is told by the row's horizontal gravity alone: rows aligned right count as sent
        // from this device.
        boolean mine = (row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        // Child 1 of the row is taken as the message text.
        return (mine ? "me: " : "") + ((TextView) row.getChildAt(1)).getText();
    }

    @Override
    public void onMessage(String message) {
        try {
            inbox.add(new JSONObject(message));
        } catch (JSONException e) {
            // onMessage cannot throw JSONException, so a malformed message is rethrown unchecked
            // on the socket's thread.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Open, close and error events are ignored.
     */
    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
