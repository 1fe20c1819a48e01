/*
 * Tests the websocket client that ConnectAction holds statically, against a local test server. A
 * message sent on a closed client must still reach the server through a replacement client. A
 * server that refuses connections must not cause the client to be swapped again and again. Calling
 * init and reconnect must leave the server with the same number of open connections. Because the
 * client is shared, the unreachable-server test restarts the server and calls init again in
 * finally so later tests get a working client.
 */
package com.velnorel.interpreter.network;

import static org.junit.Assert.assertSame;

import com.velnorel.interpreter.TestServer;
import com.velnorel.interpreter.server.InterpreterServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ConnectActionTest {

    @Test
    public void aMessageSentOnAClientThatIsDownGoesOutOnTheNewOne() throws Exception {
        InterpreterServer server = TestServer.start();
        InterpreterWebSocketClient old = ConnectAction.getClient();
        TestServer.waitFor(old::isConnected);
        old.closeBlocking();
        // Sent after the close, yet the server must still receive a continue message carrying
        // session-id 6006.
        old.send(JsonFactory.getContinueJson(6006, 0));
        TestServer.waitFor(() -> {
            for (JSONObject msg : server.received())
                if (msg.optString("method").equals("continue") && msg.optJSONObject("params").optLong("session-id") == 6006)
                    return true;
            return false;
        });
    }

    @Test
    public void aServerThatCantBeReachedGetsNoEndlessNewClients() throws Exception {
        int closedPort;
        // Binding to port 0 picks a free port, and closing the socket at once leaves a port
        // nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The server address is switched to the closed port before init creates a client.
        System.setProperty("interpreter.server", "ws://127.0.0.1:" + closedPort + "/Interpreter/android");
        try {
            ConnectAction.init();
            InterpreterWebSocketClient failed = ConnectAction.getClient();
            // Gives any reconnect attempts time to run; afterwards ConnectAction must still hold
            // the very same client object.
            Thread.sleep(1500);
            assertSame(failed, ConnectAction.getClient());
        } finally {
            TestServer.start();
            ConnectAction.init();
        }
    }

    @Test
    public void replacingOrReconnectingTheClientLeavesOneConnectionOpen() throws Exception {
        InterpreterServer server = TestServer.start();
        TestServer.waitFor(ConnectAction.getClient()::isConnected);
        // Counts the open connections first; after init plus reconnect the count must come back to
        // it, so the replaced connection gets closed.
        int open = server.connections().size();
        ConnectAction.init();
        ConnectAction.reconnect();
        TestServer.waitFor(() -> server.connections().size() == open);
    }
}
