// Stand-in for the interpreter's WebSocket server, which can't be had here: it hands out user ids, creates
// sessions, answers continue and QR code requests, and relays each final result to the other members of its session.
package com.velnorel.interpreter.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class InterpreterServer extends WebSocketServer {
    public final CountDownLatch listening = new CountDownLatch(1);
    private final List<JSONObject> received = new ArrayList<>();
    // A session holds session-name, session-id, view-id, creatorname and mode.
    private final Map<Long, JSONObject> sessions = new HashMap<>();
    private final Map<String, JSONObject> sessionsByViewId = new HashMap<>();
    private final Map<Long, Set<WebSocket>> members = new HashMap<>();
    // Each user id's latest connection: a user who reconnects stays a member of its sessions.
    private final Map<Long, WebSocket> users = new HashMap<>();
    private final Random random = new Random();
    private long lastUserId;
    private long lastSessionId;

    public InterpreterServer(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public static void main(String[] args) {
        new InterpreterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
    }

    public synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        try {
            JSONObject msg = new JSONObject(message);
            received.add(msg);
            JSONObject params = msg.getJSONObject("params");
            long id = msg.optLong("id");
            WebSocket previous = id != 0 ? users.put(id, conn) : null;
            if (previous != null && previous != conn)
                for (Set<WebSocket> sessionMembers : members.values())
                    if (sessionMembers.remove(previous))
                        sessionMembers.add(conn);
            JSONObject session = sessions.get(params.optLong("session-id"));
            switch (msg.getString("method")) {
                case "request-tmp-userid":
                    users.put(++lastUserId, conn);
                    send(conn, "tmp-userid", lastUserId, new JSONObject().put("userid", lastUserId));
                    break;
                case "build-session":
                    String viewId;
                    do {
                        viewId = Integer.toString(random.nextInt(36 * 36 * 36 * 36 * 36), 36).toUpperCase();
                    } while (sessionsByViewId.containsKey(viewId));
                    session = new JSONObject().put("session-name", params.getString("session-name"))
                            .put("session-id", ++lastSessionId).put("view-id", viewId)
                            .put("creatorname", params.getString("nickname")).put("mode", params.getString("mode"));
                    sessions.put(lastSessionId, session);
                    sessionsByViewId.put(viewId, session);
                    join(session, conn);
                    send(conn, "session-id", id, new JSONObject().put("session-id", lastSessionId).put("view-id", viewId));
                    break;
                case "continue":
                    join(session, conn);
                    send(conn, "continue-result", id, session == null ? new JSONObject().put("code", 404)
                            : new JSONObject().put("code", 200).put("mode", session.getString("mode")));
                    break;
                case "qr-code":
                    String code = params.getString("code");
                    session = sessionsByViewId.get(code.substring(code.lastIndexOf('/') + 1));
                    join(session, conn);
                    send(conn, "qr-code-result", id, session == null ? new JSONObject().put("code", 404)
                            : new JSONObject(session.toString()).put("code", 200));
                    break;
                case "final-recog-result":
                    join(session, conn);
                    JSONObject notice = new JSONObject();
                    for (String key : new String[]{"nickname", "from-lang", "to-lang", "recog-result", "trans-result", "deviceid"})
                        notice.put(key, params.optString(key));
                    for (WebSocket member : members.get(session.getLong("session-id")))
                        if (member != conn && member.isOpen())
                            send(member, "notice-new-sentence", id, notice);
                    break;
                default:
                    // partial-recog-result and anything else are only recorded
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void join(JSONObject session, WebSocket conn) throws Exception {
        if (session != null)
            members.computeIfAbsent(session.getLong("session-id"), k -> new HashSet<>()).add(conn);
    }

    private void send(WebSocket conn, String method, long id, JSONObject params) throws Exception {
        conn.send(new JSONObject().put("method", method).put("params", params).put("id", id).toString());
    }

    @Override
    public void onStart() {
        listening.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
