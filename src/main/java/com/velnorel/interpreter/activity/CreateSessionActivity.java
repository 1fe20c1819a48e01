/*
 * Form that creates an interpreter session. It checks the name and the language pair, then on a
 * worker thread sends a build-session request over the shared WebSocket client and polls for a
 * view id. On success it stores an InterpreterSession locally, tells the main activity and
 * finishes. A static MessageHandler, replaced on each onCreate, carries the requests to show or
 * hide the loading overlay back to the UI thread.
 */
package com.velnorel.interpreter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.network.ConnectAction;
import com.velnorel.interpreter.network.InterpreterWebSocketClient;
import com.velnorel.interpreter.network.JsonFactory;
import com.velnorel.interpreter.storage.LocalStorage;
import com.velnorel.interpreter.util.HandlerMessage;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

import org.json.JSONObject;

public class CreateSessionActivity extends AppCompatActivity {
	/**
	 * Static so the worker thread in createSession can reach it. Each onCreate points it at the
	 * newest activity instance.
	 */
	public static MessageHandler messageHandler;

	private TextInputEditText txtSessionName;
	private Spinner spinnerFromLang;
	private Spinner spinnerToLang;
	private Spinner spinnerSessionMode;
	protected View loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_session);
		messageHandler = new MessageHandler(this);
		txtSessionName = findViewById(R.id.txt_session_name);
		spinnerFromLang = findViewById(R.id.spinner_from_lang);
		spinnerToLang = findViewById(R.id.spinner_to_lang);
		spinnerSessionMode = findViewById(R.id.spinner_session_mode);
		loadingLayout = findViewById(R.id.loading_layout);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Checks run in order: empty name, then a name of 16 or more characters (so 15 is
				// the longest allowed), then equal language codes. Positions 0 and 1, for example,
				// both map to "zh" and are refused.
				if (txtSessionName.getText().toString().equals("")) {
					Snackbar.make(view, "会话名称不可为空", Snackbar.LENGTH_LONG).show();
				} else if (txtSessionName.getText().toString().length() >= 16) {
					Snackbar.make(view, "会话名称过长，请重试", Snackbar.LENGTH_LONG).show();
				} else if (getFromLangCode(spinnerFromLang.getSelectedItemPosition()).equals(getToLangCode(spinnerToLang.getSelectedItemPosition()))) {
					Snackbar.make(view, "源语言和默认目标语言不可相同", Snackbar.LENGTH_LONG).show();
				} else {
					Snackbar.make(view, "请稍候，正在创建会话", Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
					// The request runs off the UI thread because createSession sleeps for up to
					// about five seconds.
					new Thread(new Runnable() {
						@Override
						public void run() {
							createSession(view);
						}
					}).start();
				}
			}
		});
	}

	@Override
	public final void setTheme(int resId) {
		String themePreferenceKey = getString(R.string.theme_preference_key);
		String defaultThemePreferenceValue = getString(R.string.theme_preference_default_value);
		int themeId = Integer.valueOf(MainActivity.settings.getString(
				themePreferenceKey, defaultThemePreferenceValue));

		if (themeId != 0) {
			super.setTheme(R.style.IntpThemeDark);
		} else {
			super.setTheme(R.style.IntpTheme);
		}
	}

	/**
	 * Runs on a worker thread. MAIN_SHOW_LOADING is sent before the request and MAIN_HIDE_LOADING
	 * after the wait, so the overlay covers the whole round trip.
	 */
	private void createSession(View view) {
		MessageHandler messageHandler = CreateSessionActivity.messageHandler;
		try {
			messageHandler.sendEmptyMessage(HandlerMessage.MAIN_SHOW_LOADING);
			// Position 0 means "speech"; every other position means "dialog".
			String sessionMode = spinnerSessionMode.getSelectedItemPosition() == 0 ? "speech" : "dialog";
			ConnectAction.resetSession();
			// The request id comes from the client returned after resetSession.
			long requestId = ConnectAction.getClient().getId();
			JSONObject jsonMessage =
					JsonFactory.getBuildSessionJson(requestId,
							txtSessionName.getText().toString(),
							MainActivity.settings.getString("nickname", "Interpreter User"),
							sessionMode);
			ConnectAction.send(jsonMessage);

			// 会话创建从这里开始阻塞
			InterpreterWebSocketClient client = ConnectAction.getClient();

			int count = 0;

			// Polls every 50 ms and gives up when count reaches 100, about five seconds in all. On
			// that last pass the loop breaks before printing, and a reply that comes later is not
			// seen.
			while (client.getViewId() == null) {
				count++;
				Thread.sleep(50);
				if (count >= 100) {
					break;
				}
				System.out.println("[WS Waiting]" + count);
			}

			messageHandler.sendEmptyMessage(HandlerMessage.MAIN_HIDE_LOADING);

			// Success needs both a view id and a live connection. The spinners are read again here
			// to fill in the language codes, and the session gets the current time as its
			// timestamp.
			if (client.getViewId() != null && client.isConnected()) {
				InterpreterSession newSession = new InterpreterSession(client.getSessionId(),
						client.getViewId(),
						sessionMode,
						txtSessionName.getText().toString(),
						getFromLangCode(spinnerFromLang.getSelectedItemPosition()),
						getToLangCode(spinnerToLang.getSelectedItemPosition()),
						new Timestamp(System.currentTimeMillis()),
						"Interpreter", 0, true);
				LocalStorage.getInstance().add(newSession);
				// MainActivity's weak reference must still hold an activity. A null here is caught
				// below and reported as a failure.
				MainActivity.activityWeakReference.get().onSessionCreated();
				this.finish();
			} else {
				// Reached after a timeout or when the connection has dropped.
				Snackbar.make(view, "创建新会话失败，请检查您设备的网络连接状态", Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure hides the overlay too, and the user is told.
			messageHandler.sendEmptyMessage(HandlerMessage.MAIN_HIDE_LOADING);
			Snackbar.make(view, "创建新会话失败，请检查您设备的网络连接状态", Snackbar.LENGTH_LONG)
					.setAction("Action", null).show();
		}
	}

	/**
	 * Only positions 0 ("zh") and 1 ("en") are mapped; any other position falls back to "zh".
	 */
	private String getFromLangCode(int position) {
		switch (position) {
			case 0:
				return "zh";
			case 1:
				return "en";
			default:
				return "zh";
		}
	}

	/**
	 * Positions 0 to 4 map to en, zh, ja, ko and ru; any other position gives "en".
	 */
	private String getToLangCode(int position) {
		switch (position) {
			case 0:
				return "en";
			case 1:
				return "zh";
			case 2:
				return "ja";
			case 3:
				return "ko";
			case 4:
				return "ru";
			default:
				return "en";
		}
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive. Message
	 * codes other than MAIN_SHOW_LOADING and MAIN_HIDE_LOADING are ignored.
	 */
	public static class MessageHandler extends Handler {
		WeakReference<CreateSessionActivity> weakReference;

		MessageHandler(CreateSessionActivity createSessionActivity) {
			this.weakReference = new WeakReference<>(createSessionActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			CreateSessionActivity activity = weakReference.get();
			if (msg.what == HandlerMessage.MAIN_SHOW_LOADING) {
				activity.loadingLayout.setVisibility(View.VISIBLE);
			} else if (msg.what == HandlerMessage.MAIN_HIDE_LOADING) {
				activity.loadingLayout.setVisibility(View.GONE);
			}
		}
	}
}
