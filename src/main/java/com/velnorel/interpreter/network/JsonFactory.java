package com.velnorel.interpreter.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the messages sent to the server, each {"method", "params", "id"}.
 */
public class JsonFactory {
    private static String deviceId;

    public static void init(String deviceId) {
        JsonFactory.deviceId = deviceId;
    }

    public static String getDeviceID() {
        return deviceId;
    }

    public static JSONObject getRequestTmpUseridJson() {
        return build("request-tmp-userid", 0);
    }

    public static JSONObject getBuildSessionJson(long requestId, String name, String nickname, String mode) {
        return build("build-session", requestId, "session-name", name, "nickname", nickname, "mode", mode);
    }

    public static JSONObject getContinueJson(long sessionId, long clientId) {
        return build("continue", clientId, "session-id", sessionId);
    }

    public static JSONObject getPartialRecogResultJson(long sessionId, String recognized, String from, String to, long clientId) {
        return build("partial-recog-result", clientId, "session-id", sessionId, "recog-result", recognized,
                "from-lang", from, "to-lang", to);
    }

    public static JSONObject getFinalRecogResultJson(long sessionId, String recognized, String translated, String from,
                                                     String to, String nickname, long clientId) {
        return build("final-recog-result", clientId, "session-id", sessionId, "recog-result", recognized,
                "trans-result", translated, "from-lang", from, "to-lang", to, "nickname", nickname, "deviceid", deviceId);
    }

    /**
     * @param code the scanned text, whose part after the last '/' is the session's view id
     */
    public static JSONObject getQRCodeJson(String code) {
        return build("qr-code", 0, "code", code);
    }

    /**
     * @param params names and values, alternately
     */
    private static JSONObject build(String method, long id, Object... params) {
        JSONObject msg = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            for (int i = 0; i < params.length; i += 2)
                content.put((String) params[i], params[i + 1]);
            msg.put("method", method).put("params", content).put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
