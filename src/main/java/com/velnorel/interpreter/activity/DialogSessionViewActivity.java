/*
 * Runs a chat-style interpreted dialog for the current session, where typed or recognized local
 * sentences are shown, translated on a worker thread into the session's target language, and sent
 * over the shared connection. Sentences from other devices arrive through the static MainHandler,
 * are shown in the language picked in the spinner (translated first if neither side matches it)
 * and may be spoken. The spinner sets currentLang, which decides both recognition language and how
 * incoming sentences are arranged. isListening and switchLock are shared between switchStatus and
 * DialogVoiceListener, so the listen button can't start or stop twice before the recognizer
 * answers. The Interpreter's translate language pair is global state that several methods reset
 * before each translation.
 */
package com.velnorel.interpreter.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import com.velnorel.interpreter.Interpreter;
import com.velnorel.interpreter.R;
import com.velnorel.interpreter.VoiceEventListener;
import com.velnorel.interpreter.bigbang.BigBangActivity;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.network.ConnectAction;
import com.velnorel.interpreter.network.InterpreterWebSocketClient;
import com.velnorel.interpreter.network.JsonFactory;
import com.velnorel.interpreter.session.SentenceItem;
import com.velnorel.interpreter.session.SessionManager;
import com.velnorel.interpreter.session.SessionParticipant;
import com.velnorel.interpreter.speaker.Speaker;
import com.velnorel.interpreter.util.ASRConfigBuiler;
import com.velnorel.interpreter.util.HandlerMessage;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity demonstrating how to use the real-time dialog interpret API service.
 * In this activity, multiple users are allowed to talk with each other,
 * the service will try to recognize voice and translate sentence in between.
 * */
public class DialogSessionViewActivity extends AppCompatActivity{

    /**
     * For handling messages from other threads
     * */
    public static MainHandler messageHandler;
    /**
     * Static preferences set in onCreate; submitMySentence reads the nickname from them on every
     * send.
     */
    public static SharedPreferences settings;
    /**
     * Weak reference set in onCreate, so this static field alone doesn't keep a closed screen in
     * memory.
     */
    public static WeakReference<DialogSessionViewActivity> instance;

    //From-Language
    private String currentLang = "zh";
    private LoadToast loadToast;
    private MessagesList sentenceList;
    private MessageInput sentenceInput;
    private Switch switchVoiceFeedback;
    private Spinner languageSpinner;
    private FloatingActionButton btnListen;
    private MessagesListAdapter<SentenceItem> sentenceAdapter;
    /**
     * Mirrors the voice feedback switch and starts off; speakSentence says nothing while it is
     * false.
     */
    private boolean isSpeakerEnabled = false;
    private InterpreterWebSocketClient client;
    private Toolbar toolbar;
    private InterpreterSession currentSession;
    /**
     * Set by finish so MainHandler stops showing the network error alert while the screen closes.
     */
    public boolean isFinishing = false;
    /**
     * Read from settings before showInitMessage, which passes it as the adapter's sender id;
     * defaults to "0" when no id is stored.
     */
    private static String deviceID;
    private Speaker speaker;

    /**
     * Participant attached to every sentence this device submits, and to the opening message.
     */
    SessionParticipant me;

    /**
     * For managing voice event
     * */
    DialogVoiceListener dialogVoiceListener;

    /**
     * For managing listening state
     * */
    private AtomicBoolean isListening;
    /**
     * For locking switch status
     * */
    private AtomicBoolean switchLock;


    /**
     * Order matters here: the handler and preferences come first, Interpreter.initialize runs
     * before getRecognizer, and deviceID must be read before showInitMessage builds the adapter
     * with it.
     */
    @Override
    /**
     * Called when the activity is first created.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        instance = new WeakReference<>(this);
        // Created on the UI thread, so messages posted by other threads run on the main Looper.
        messageHandler = new MainHandler(DialogSessionViewActivity.this);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        currentSession = SessionManager.get();

        setContentView(R.layout.activity_dialog_session_view);
        sentenceList = findViewById(R.id.sentences_list_view);
        sentenceInput = findViewById(R.id.sentence_text_input);
        btnListen = findViewById(R.id.btn_listen);

        // Typed text follows the same path as a final recognition result; returning true accepts
        // the input.
        sentenceInput.setInputListener(
                input -> {
                    submitMySentence(input.toString());
                    return true;
                }
        );

        loadToast = new LoadToast(this);
        loadToast.setTranslationY(215);
        loadToast.setBackgroundColor(Color.WHITE);
        loadToast.setTextColor(Color.parseColor("#455a64"));
        loadToast.setProgressColor(Color.parseColor("#009688"));

        isListening = new AtomicBoolean(false);
        switchLock = new AtomicBoolean(false);
        toolbar = findViewById(R.id.toolbar_dialog);

        /**
         * For speech to text
         * */
        client = ConnectAction.getClient();
        dialogVoiceListener = new DialogVoiceListener();

        Interpreter.initialize(this);
        Interpreter.getRecognizer().registerListener(dialogVoiceListener);

        deviceID = settings.getString("device_id", "0");
        me = new SessionParticipant(deviceID, "我", "ME");

        // A client id of 0 is treated as not registered and shows the error toast; otherwise a
        // disconnected client sends a continue message with the session id and client id.
        if (client.getId() == 0) {
            loadToast.error();
        } else {
            if (!client.isConnected()) {
                JSONObject json = JsonFactory.getContinueJson(currentSession.getSessionId(), client.getId());
                ConnectAction.send(json);
            }
        }

        showInitMessage();

        switchVoiceFeedback = findViewById(R.id.switch_voice_feedback);
        switchVoiceFeedback.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isSpeakerEnabled = isChecked;
        });

        languageSpinner =  findViewById(R.id.language_spinner);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
                // Positions map to 0 zh, 1 en, 2 ja, 3 ko; ja and ko hide the voice feedback
                // switch and show an alert suggesting text input.
                switch (parent.getSelectedItemPosition()) {
                    case 0:
                        currentLang = "zh";
                        switchVoiceFeedback.setVisibility(Switch.VISIBLE);
                        break;
                    case 1:
                        currentLang = "en";
                        switchVoiceFeedback.setVisibility(Switch.VISIBLE);
                        break;
                    case 2:
                        currentLang = "ja";
                        switchVoiceFeedback.setVisibility(Switch.GONE);
                        showAlert("音声入力無効",
                                "日本語音声入力はサポートされていません。テキスト入力を使用してください。");
                        break;
                    case 3:
                        currentLang = "ko";
                        switchVoiceFeedback.setVisibility(Switch.GONE);
                        showAlert("음성 입력 이용 불가",
                                "한국어 음성 입력이 지원되지 않습니다. 텍스트 입력을 사용하십시오.");
                        break;
                    default:
                        currentLang = "zh";
                        switchVoiceFeedback.setVisibility(Switch.VISIBLE);
                        break;
                }

                // Runs after every selection, pairing the session's from-language with the chosen
                // language.
                Interpreter.setTranslateLanguages(currentSession.getFromlang(), currentLang);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                currentLang = "zh";
            }
        });

        // Initial pair from the session, used until the spinner reports a selection.
        Interpreter.setTranslateLanguages(currentSession.getFromlang(), currentSession.getTolang());
        String voicePref = settings.getString(getResources().getString(R.string.tts_voice_preference_key), "male");
        // Voice index passed to the speaker
        int voice;
        // "male" (also the default) gives 1, "female" gives 0, any other stored value gives 2.
        switch (voicePref) {
            case "male":
                voice = 1;
                break;
            case "female":
                voice = 0;
                break;
            default:
                voice = 2;
        }
        speaker = new Speaker(this, voice);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public final void setTheme(int resId) {

        // The theme is stored as a numeric string; any nonzero value picks the dark theme, and the
        // resId argument is not used.
        int currentTheme = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.theme_preference_key), getString(R.string.theme_preference_default_value)));

        if (currentTheme != 0) {
            super.setTheme(R.style.IntpThemeDark);
        } else {
            super.setTheme(R.style.IntpTheme);
        }

    }

    @Override
    public void finish() {
        // The flag is set before reconnecting, so a MAIN_NETWORK_ERROR handled after this point
        // shows no alert.
        isFinishing = true;
        ConnectAction.reconnect();
        super.finish();
    }

    @Override
    public final void onDestroy() {
        // Unregisters from the shared recognizer so it no longer calls into this destroyed screen.
        resetVoiceListener();
        super.onDestroy();
    }

    public void resetVoiceListener() {
        Interpreter.getRecognizer().unregisterListener(dialogVoiceListener);

        dialogVoiceListener = null;
    }

    public void showInitMessage() {
        // Outgoing and incoming bubbles are told apart by comparing against deviceID; the loader
        // draws each avatar rather than fetching it.
        sentenceAdapter = new MessagesListAdapter<>(deviceID, new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Log.i("[Dialog Avatar]", "Drawing " + url);

                // The avatar "url" is the participant's avatar text, drawn as white bold text on a
                // 400x400 accent-colored square.
                Bitmap image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);

                canvas.drawColor(getResources().getColor(R.color.colorAccent));

                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                textPaint.setTextSize(150);
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);

                // With CENTER alignment the text is centered on x=120, left of the bitmap's middle
                // at 200, with its baseline at y=160.
                int xPos = 120;
                int yPos = 160;

                canvas.drawText(url ,xPos, yPos, textPaint);

                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();

                imageView.setImageBitmap(image);
                imageView.setVisibility(View.VISIBLE);
            }
        });

        sentenceList.setAdapter(sentenceAdapter);

        // A long press sends both the original and translated text of that sentence to bigBang.
        sentenceAdapter.setOnMessageViewLongClickListener(new MessagesListAdapter.OnMessageViewLongClickListener<SentenceItem>() {
            @Override
            public void onMessageViewLongClick(View view, SentenceItem message) {
                bigBang(message.getText(), message.getTranslatedText());
            }
        });

        // Opening message fills in the session name and is attributed to me.
        SentenceItem startMessage = new SentenceItem(
                "1",
                "",
                String.format(getResources().getString(R.string.dialog_mode_init_message), currentSession.getSessionname()),
                "en",
                new Date(),
                me
        );

        // New items go to the start of the list, and true scrolls it to show them.
        sentenceAdapter.addToStart(startMessage, true);

        toolbar.setTitle(getResources().getString(R.string.dialog_mode) + " - " +  currentSession.getSessionname());
    }

    /**
     * Passes the texts as extras and as a UTF-8 encoded query in the data URI; language codes are
     * appended unencoded. Any exception, such as a null text from URLEncoder, is printed and no
     * screen opens.
     */
    public void bigBang(String recogMsg, String transMsg) {
        try {
            Intent intent = new Intent(getApplication(), BigBangActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("recognized_text", recogMsg);
            intent.putExtra("translated_text", transMsg);
            intent.putExtra("from_lang", currentSession.getFromlang());
            intent.putExtra("to_lang", currentSession.getTolang());
            intent.setData(Uri.parse(
                    "bigBang://?recognized_text=" + URLEncoder.encode(recogMsg, "utf-8") +
                            "&translated_text=" + URLEncoder.encode(transMsg, "utf-8") +
                            "&from_lang=" + currentSession.getFromlang() +
                            "&to_lang=" + currentSession.getTolang()
            ));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Voice event listener
     */
    private class DialogVoiceListener extends VoiceEventListener {

        /**
         * The recognizer is up: switchLock is released and the toast prompts the user to speak.
         */
        @Override
        protected void onReady(String message) {
            switchLock.set(false);
            isListening.set(true);
            loadToast.setText("请讲话");
            loadToast.show();
        }
        @Override
        protected void onFinish(String message) {
            // Clears listening but leaves switchLock as it is; onExit and onCancel release it.
            isListening.set(false);
            loadToast.success();
        }
        @Override
        protected void onError(String message) {
            // Only shows the error toast; isListening and switchLock keep their values.
            loadToast.error();
        }
        @Override
        protected void onExit(String message) {
            isListening.set(false);
            loadToast.success();
            switchLock.set(false);
        }
        @Override
        protected void onCancel(String message) {
            isListening.set(false);
            loadToast.success();
            switchLock.set(false);
        }

        @Override
        protected void onPartial(String message) {
            // Messages are JSON; only a result_type of final_result is submitted, using the first
            // entry of results_recognition, while partial results are ignored.
            JSONObject rawData = parseJSON(message);
            String type = rawData.optString("result_type");

            if (type.equals("final_result")) {
                JSONArray result_array = rawData.optJSONArray("results_recognition");
                String result = result_array.optString(0);
                submitMySentence(result);
            }
        }

        @Override
        protected void beforeEvent() {
        }

        @Override
        protected void onVolume(String message) {
        }

    }

    /**
     * The neutral button has no listener, so pressing it just closes the dialog.
     */
    public void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNeutralButton(getResources().getString(R.string.confirm), null);

        builder.create();
        builder.show();
    }


    /**
     * Listen button toggle: while listening it sends asr.stop, otherwise asr.start with a config
     * for currentLang. switchLock stays set until a recognizer callback clears it, so taps in
     * between are dropped.
     */
    public void switchStatus(View view) {
        if (switchLock.get()) return;

        switchLock.set(true);
        if (isListening.get()) {
            Interpreter.getRecognizer().send("asr.stop", null, null, 0, 0);
        } else {

            // Only zh and en can be recognized; the lock is released at once here because no
            // recognizer callback will follow.
            if (!currentLang.equals("zh") && !currentLang.equals("en")) {
                showAlert(getResources().getString(R.string.use_text_input), getResources().getString(R.string.language_not_supported_for_asr));
                this.switchLock.set(false);
                return;
            }

            // Initialize configuration for ASR
            String config_string = ASRConfigBuiler.buildASRConfig(currentLang, false);

            Interpreter.getRecognizer().send("asr.start", config_string, null, 0, 0);
        }
    }


    /**
     * Arranges a remote sentence for currentLang. With currentLang "en", a zh→en sentence matches
     * `to`, shows as sent and speaks translatedText; an en→zh sentence matches `from`, so the
     * texts are swapped and recogText is spoken. A ja→ko sentence matches neither and is
     * translated from ja to en first.
     */
    public void onSentenceReceived(String recogText, String translatedText, String nickName, String from, String to, String deviceId) {
        Log.i("[DIALOG]", "On Sentence received." + recogText);

        // The nickname serves as both name and avatar text, so the avatar shows the nickname
        // string.
        SessionParticipant otherParty = new SessionParticipant(deviceId, nickName, nickName);

        if (to.equals(currentLang)) {
            sentenceAdapter.addToStart(
                    new SentenceItem("2", recogText, translatedText, currentLang, new Date(), otherParty), true);

            speakSentence(translatedText);
        } else if (from.equals(currentLang)) {
            sentenceAdapter.addToStart(
                    new SentenceItem("2", translatedText, recogText, currentLang, new Date(), otherParty), true);

            speakSentence(recogText);
        } else {
            // The request from third party
            Interpreter.setTranslateLanguages(from, currentLang);

            // Translation runs off the UI thread, and the list and speaker are only touched back
            // in runOnUiThread.
            new Thread(() -> {
                String text = Interpreter.translate(recogText);
                runOnUiThread(() -> {
                    sentenceAdapter.addToStart(
                            new SentenceItem("2", recogText, text, currentLang, new Date(), otherParty), true);

                    speakSentence(text);
                });
            }).start();
        }
    }


    /**
     * Shows the local sentence at once, then translates and sends it on a worker thread. With
     * currentLang "ja" and session target "en", the pair is set to ja→en and the result is sent;
     * with currentLang equal to the target, the text is sent untranslated.
     */
    private void submitMySentence(String recogText) {

        /*
        * Append recognized sentence to view
        * */
        sentenceAdapter.addToStart(
                new SentenceItem(deviceID, "", recogText, "en", new Date(), me), true);

        new Thread(() -> {
            // Gives this worker thread a Looper, so code run on it can create a Handler.
            Looper.prepare();
            try {

                String translatedText;

                if (currentLang.equals(currentSession.getTolang())) {
                    translatedText = recogText;
                } else {
                    Interpreter.setTranslateLanguages(currentLang, currentSession.getTolang());

                    translatedText = Interpreter.translate(recogText);
                }

                // Back on the UI thread
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadToast.success();

                                // Sends session id, both texts, both languages, the stored
                                // nickname (default "Interpreter User") and the client id as a
                                // final recognition result.
                                ConnectAction.send(JsonFactory.getFinalRecogResultJson(
                                        currentSession.getSessionId(),
                                        recogText,
                                        translatedText,
                                        currentLang,
                                        currentSession.getTolang(),
                                        settings.getString("nickname", "Interpreter User"),
                                        client.getId()
                                ));
                            }
                        }
                );
                } catch (Exception e) {
                // Any failure in translating or sending ends with the error toast on the UI
                // thread.
                runOnUiThread(() -> loadToast.error());
                e.printStackTrace();
                }
            }
        ).start();
    }

    private void speakSentence(String text) {
        /*
         * Play translated text to voice
        * */
        if (isSpeakerEnabled) {
            speaker.speak(text);
        }
    }

    /**
     * Static with a weak reference, so messages still queued don't hold a closed activity in
     * memory.
     */
    public static class MainHandler extends Handler
    {
        /**
         * 持有弱引用DialogSessionViewActivity,GC回收时会被回收掉.
         */
        WeakReference<DialogSessionViewActivity> weakReference;

        MainHandler(DialogSessionViewActivity activity){
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            DialogSessionViewActivity activity =  weakReference.get();
            // A message that arrives after the screen has been collected is dropped.
            if (activity == null) {
                return;
            }
            Bundle bundle = message.getData();

            // DIALOG_NEW_MESSAGE carries a sentence in the bundle, MAIN_NETWORK_ERROR reports a lost
            // connection, and anything else is ignored.
            switch (message.what) {
                // Sentence received
                case HandlerMessage.DIALOG_NEW_MESSAGE:
                    // Missing bundle keys fall back to defaults, such as zh→en and device id "0".
                    activity.onSentenceReceived(
                            bundle.getString("recog-result", ""),
                            bundle.getString("trans-result", ""),
                            bundle.getString("nickname", "USER"),
                            bundle.getString("from-lang", "zh"),
                            bundle.getString("to-lang", "en"),
                            bundle.getString("deviceid", "0")
                    );
                    break;
                // Disconnected
                case HandlerMessage.MAIN_NETWORK_ERROR:
                    if (!activity.isFinishing) {
                        activity.showAlert("网络错误", "网络连接被断开，期间您可能无法接收对话内容");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
