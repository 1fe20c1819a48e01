/*
 * Turns each speech SDK callback into one abstract hook per recognition event name. beforeEvent
 * runs on every call, even for names that match no case; such names are otherwise ignored. Only
 * the params string reaches the hooks, and the data, offset and length arguments are dropped.
 */
package com.velnorel.interpreter;

import com.baidu.speech.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VoiceEventListener implements EventListener {

	public void onEvent(String name, String params, byte[] data, int offset, int length) {
		beforeEvent();
		switch (name) {
			case "asr.volume":
				onVolume(params);
				break;
			case "asr.partial":
				onPartial(params);
				break;
			case "asr.finish":
				onFinish(params);
				break;
			case "asr.ready":
				onReady(params);
				break;
			case "asr.cancel":
				onCancel(params);
				break;
			case "asr.exit":
				onExit(params);
				break;
			case "asr.error":
				onError(params);
				break;
		}
	}

	/**
	 * Returns null when params is not valid JSON, so callers must check the result.
	 */
	protected JSONObject parseJSON(String params) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	protected abstract void beforeEvent();

	protected abstract void onVolume(String params);

	protected abstract void onPartial(String params);

	protected abstract void onFinish(String params);

	protected abstract void onReady(String params);

	protected abstract void onCancel(String params);

	protected abstract void onExit(String params);

	protected abstract void onError(String params);

}
