/*
 * Checks joining a session by scanning a QR code. A separate websocket client acts as the other
 * device: it asks the test server to build a speech session and reads the view id from the reply.
 * The test then answers the main screen's scan request with a code ending in that id. The session
 * must be stored as not created by this device and shown in the list. An unknown code must instead
 * raise an alert titled with the not-an-interpreter-code text, and nothing may be stored.
 */
package com.velnorel.interpreter.session;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.velnorel.interpreter.R;
import com.velnorel.interpreter.TestServer;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.network.JsonFactory;
import com.velnorel.interpreter.storage.LocalStorage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinSessionByQRCodeTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void joinsASessionCreatedByAnotherClient() throws Exception {
        // The client's callbacks run on the websocket thread; the blocking queue hands each
        // message over to the test thread.
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // Draft_17 is the RFC 6455 handshake; the client connects to the address in the
        // interpreter.server property.
        WebSocketClient creator = new WebSocketClient(new URI(System.getProperty("interpreter.server")), new Draft_17()) {
            // The four callbacks are abstract and must be overridden; only onMessage does anything
            // here.
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                answers.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // connectBlocking returns once the handshake is done, so the send below goes out on an
        // open socket.
        creator.connectBlocking();
        creator.send(JsonFactory.getBuildSessionJson(0, "Lecture", "Ann", "speech").toString());
        // Waits up to five seconds for the first reply and reads params.view-id; on timeout poll
        // returns null and the JSONObject constructor throws, failing the test.
        String viewId = new JSONObject(answers.poll(5, TimeUnit.SECONDS)).getJSONObject("params").getString("view-id");
        creator.close();

        // The scanned text ends with the view id the server returned.
        scan("http://qr.example/" + viewId);
        TestServer.waitFor(() -> LocalStorage.getInstance().queryByViewId(viewId) != null);

        InterpreterSession session = LocalStorage.getInstance().queryByViewId(viewId);
        assertEquals("Lecture", session.getSessionname());
        assertEquals("speech", session.getMode());
        assertEquals("Ann", session.getCreatorname());
        assertEquals("zh", session.getFromlang());
        assertEquals("en", session.getTolang());
        // Not created by this device, so entering it later opens the listener screen, as
        // EnterSessionTest checks.
        assertFalse(session.isIscreatedbyself());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void anUnknownCodeGivesTheAlert() throws Exception {
        scan("http://qr.example/none");
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(main.getString(R.string.not_qr_code_for_interpreter),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // With nothing stored, queryAll is expected to return null rather than an empty list.
        assertNull(LocalStorage.getInstance().queryAll());
    }

    /**
     * Taps the scan menu item, takes the intent the main screen started for a result, and answers
     * it with RESULT_OK and the text under the scanner's result extra, as a finished scan would.
     */
    private void scan(String text) {
        shadowOf(main).clickMenuItem(R.id.action_scan);
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
    }
}
