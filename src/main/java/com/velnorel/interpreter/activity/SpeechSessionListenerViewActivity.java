/*
 * Shows a chat-style list of sentences for a shared interpretation session: the user's own speech
 * and sentences from other participants, with incoming ones shown in the language picked in a
 * spinner. onCreate wires up the shared session, the websocket client and the speech recognizer,
 * and registers a voice listener whose callbacks drive the listening state, while switchStatus
 * starts or stops recognition. A final recognition result is shown at once, translated on a worker
 * thread into the session's target language, then sent out through ConnectAction. Sentences from
 * others arrive as messages to the static MainHandler, which passes them to onSubmitSentence. The
 * switchLock and isListening flags are shared between the button handler and the recognizer
 * callbacks.
 */
package com.velnorel.interpreter.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.velnorel.interpreter.Interpreter;
import com.velnorel.interpreter.R;
import com.velnorel.interpreter.VoiceEventListener;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.network.ConnectAction;
import com.velnorel.interpreter.network.InterpreterWebSocketClient;
import com.velnorel.interpreter.network.JsonFactory;
import com.velnorel.interpreter.session.SentenceItem;
import com.velnorel.interpreter.session.SessionManager;
import com.velnorel.interpreter.session.SessionParticipant;
import com.velnorel.interpreter.util.ASRConfigBuiler;
import com.velnorel.interpreter.util.HandlerMessage;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONObject;

/**
 * 监听会话的界面
 */
public class SpeechSessionListenerViewActivity extends AppCompatActivity {

    /**
     * Public static weak reference to the latest instance, reassigned on each onCreate, so code
     * outside can reach the activity without keeping it alive.
     */
    public static WeakReference<SpeechSessionListenerViewActivity> instance;
    public static SharedPreferences settings;
    private MessagesList sentenceList;
    private MessagesListAdapter<SentenceItem> sentenceAdapter;
    private InterpreterSession currentSession;
    private InterpreterWebSocketClient client;

    /**
     * Set true by onReady and false by onFinish or onExit; switchStatus reads it to choose between
     * sending stop and sending start.
     */
    private AtomicBoolean isListening;
    /**
     * Set when switchStatus issues a recognizer command and cleared by onReady, by onExit, or when
     * the language cannot be recognized; while set, button taps are ignored.
     */
    private AtomicBoolean switchLock;
    DialogVoiceListener dialogVoiceListener;
    private FloatingActionButton btnListen;
    private Spinner languageSpinner;

    /**
     * Uses id "0", the same sender id given to the adapter, so this participant's sentences are
     * drawn as outgoing.
     */
    SessionParticipant me;

    public static MainHandler messageHandler;
    private LoadToast loadToast;

    /**
     * Language code used both for display and for speech recognition; starts as "zh" until the
     * spinner reports a choice.
     */
    private String currentLang="zh";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        instance = new WeakReference<>(this);
        messageHandler = new MainHandler(this);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        currentSession = SessionManager.get();

        setContentView(R.layout.activity_dialog_session_view);


        sentenceList = findViewById(R.id.sentences_list_view);
        btnListen = findViewById(R.id.btn_listen);
        loadToast = new LoadToast(this);

        loadToast.setTranslationY(215);
        loadToast.setBackgroundColor(Color.WHITE);
        loadToast.setTextColor(Color.parseColor("#455a64"));
        loadToast.setProgressColor(Color.parseColor("#009688"));

        me = new SessionParticipant("0","我","");
        isListening = new AtomicBoolean(false);
        switchLock = new AtomicBoolean(false);
        client = ConnectAction.getClient();

        dialogVoiceListener = new DialogVoiceListener();
        Interpreter.initialize(this);
        Interpreter.getRecognizer().registerListener(dialogVoiceListener);

        // A client id of 0 is treated as not registered and only shows an error; otherwise a
        // disconnected client asks to continue the current session under its existing id.
        if(client.getId()==0){
            loadToast.error();
        }
        else if(!client.isConnected()){
            ConnectAction.send(JsonFactory.getContinueJson(currentSession.getSessionId(),client.getId()));
        }

        showInitMessage();


        languageSpinner=findViewById(R.id.language_spinner);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                System.out.println("[Language selected] "+parent.getSelectedItem().toString());

                // Maps spinner positions 0 to 3 onto zh, en, ja and ko, with any other position
                // falling back to zh; choosing position 2, for example, sets ja and then sets the
                // translation pair from the session's source language into ja.
                switch (parent.getSelectedItemPosition()) {

                    case 0:
                        currentLang = "zh";
                        break;
                    case 1:
                        currentLang = "en";
                        break;

                    case 2:
                        currentLang = "ja";
                        break;

                    case 3:
                        currentLang = "ko";
                        break;
                    default:
                        currentLang = "zh";

                }
                Interpreter.setTranslateLanguages (currentSession.getFromlang(), currentLang);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Only resets the code and leaves the Interpreter's translation pair unchanged.
                currentLang = "zh";
            }
        });

        // Initial pair from the session; the spinner listener replaces it whenever it reports a
        // selection.
        Interpreter.setTranslateLanguages (currentSession.getFromlang(), currentSession.getTolang());
    }

    @Override
    public final void setTheme(int themeId) {

        String theme = getString(R.string.theme_preference_key);
        String default_theme = getString(R.string.theme_preference_default_value);
        // Ignores themeId and reads the theme preference, stored as a string and parsed as an
        // integer; 0 gives the light theme and any other value the dark one.
        int theme_id = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString(theme, default_theme));

        if(theme_id != 0) { super.setTheme(R.style.IntpThemeDark); }
        else { super.setTheme(R.style.IntpTheme); }
    }

    @Override
    public final void onDestroy () {

        // Unregisters before teardown so the recognizer stops delivering callbacks into this
        // activity.
        resetVoiceListener();
        super.onDestroy();
    }

    public void resetVoiceListener(){
        Interpreter.getRecognizer().unregisterListener(dialogVoiceListener);
        dialogVoiceListener = null;
    }

    public void showInitMessage(){
        // The avatar loader draws the given url string as white bold text on a 400 by 400 cyan
        // square instead of loading an image.
        sentenceAdapter = new MessagesListAdapter<SentenceItem>("0", new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.CYAN);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                paint.setTextSize(50f);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                // The text is centred on the square, which the avatar then shows.
                float x = 200;
                // Moves the baseline so the glyphs are centred vertically: with ascent -46 and
                // descent 12, y = 200 - (-34 / 2) = 217.
                float y = 200 - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(url, x, y, paint);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                imageView.setImageBitmap(bitmap);
            }
        });

        sentenceList.setAdapter(sentenceAdapter);

        // Welcome line sent by this user, added at the top with scrolling to it.
        sentenceAdapter.addToStart(new SentenceItem("1", "","您已进入会话"+ currentSession.getSessionname() + "，请点击右上角按钮进行语音识别或在下方键入文字", "en", new Date(),me),true);
    }

    public void showAlert(String title, String message){
        AlertDialog.Builder dialog= new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNeutralButton(getResources().getString(R.string.confirm),null);
        dialog.create();
        dialog.show();
    }

    public void switchStatus(View view){

        // While a start or stop is still waiting for its callback, further taps return at once.
        if(switchLock.get()) return;
        switchLock.set(true);

        if(isListening.get()) {

            // The lock is released later, when the recognizer reports onExit.
            Interpreter.getRecognizer().send("asr.stop",null,null,0,0);
        }
        else {
            // Only zh and en can be recognized; for other languages an alert suggests text input
            // and the lock is released here because no recognizer callback will follow.
            if(currentLang.equals("zh")||currentLang.equals("en")){
                Interpreter.getRecognizer().send("asr.start", ASRConfigBuiler.buildASRConfig(currentLang, false), null, 0, 0);
            }
            else{
                showAlert(getResources().getString(R.string.use_text_input),getResources().getString(R.string.language_not_supported_for_asr));
                switchLock.set(false);
            }
        }
    }

    /**
     * Chooses which text to show: the sent translation if its target is the chosen language, else
     * the original if its source is, else a fresh translation. With fromLang zh, toLang en and
     * currentLang ja, the recognized text is translated zh to ja on a worker thread and posted
     * back to the UI thread.
     */
    public void onSubmitSentence(String recognized,String translated, String from, String fromLang, String toLang){

        System.out.println("[WS Received]TR"+translated);

        // Sender id "1" differs from the adapter's own id "0", so these sentences are drawn as
        // incoming.
        SessionParticipant sender = new SessionParticipant("1",from,"");

        if(toLang.equals(currentLang)){
            sentenceAdapter.addToStart(new SentenceItem("2", "",translated,currentLang, new Date(), sender),true);
        }
        else {
            if (fromLang.equals(currentLang)) {
                sentenceAdapter.addToStart(new SentenceItem("2", "",recognized,currentLang, new Date(), sender),true);
            } else {
                // The translation pair is held by Interpreter and also set by the spinner and by
                // onPartial, so it is set just before this translation starts.
                Interpreter.setTranslateLanguages(fromLang,currentLang);

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String newTranslated = Interpreter.translate(recognized);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sentenceAdapter.addToStart(new SentenceItem("0", "",newTranslated,currentLang, new Date(), sender),true);
                            }
                        });
                    }
                }).start();
            }
        }
    }


    /**
     * 语音识别监听
     */
    private class DialogVoiceListener extends VoiceEventListener {
        @Override
        protected void onReady(String params) {
            // The recognizer is ready, so the pending start has completed and taps are accepted
            // again.
            switchLock.set(false);
            isListening.set(true);
            loadToast.setText("请讲话");
            loadToast.show();
        }
        @Override
        protected void onPartial(String params) {

            JSONObject data = parseJSON(params);

            // Interim results are ignored; only a final result is shown and sent.
            if(!data.optString("result_type").equals("final_result")){
                return;
            }

            // Takes the first candidate of the recognition results.
            String recognized = data.optJSONArray("results_recognition").optString(0);

            // Shown at once as this user's sentence, before any translation finishes.
            sentenceAdapter.addToStart(new SentenceItem("0", "",recognized,"en", new Date(),me),true);

            new Thread(() -> {
                // Gives this worker thread a Looper, which Android requires before a Handler can
                // be created on it.
                Looper.prepare();
                try {
                    String translated;

                    // No translation is needed when the spoken language already equals the
                    // session's target language.
                    if(currentLang.equals(currentSession.getTolang())){
                        translated = recognized;
                    }else{
                        Interpreter.setTranslateLanguages(currentLang,currentSession.getTolang());
                        translated = Interpreter.translate(recognized);
                    }


                    // Sending happens on the UI thread with the session id, both texts, both
                    // languages, the nickname from settings (default "Interpreter User") and the
                    // client id.
                    runOnUiThread(() -> {
                        loadToast.success();
                        ConnectAction.send(JsonFactory.getFinalRecogResultJson(currentSession.getSessionId(),
                                recognized,
                                translated,
                                currentLang,
                                currentSession.getTolang(),
                                settings.getString("nickname","Interpreter User"),
                                client.getId()));
                    });

                }catch (Exception e){
                    // Any exception from translating is reported on the toast from the UI thread.
                    runOnUiThread(() -> loadToast.error());
                    e.printStackTrace();
                }


            }).start();

        }

        @Override
        protected void onFinish(String params) {
            // Clears listening only; the lock stays as it is until onExit.
            isListening.set(false);
            loadToast.success();
        }

        @Override
        protected void onError(String params) {
            loadToast.error();
        }

        @Override
        protected void beforeEvent() {
        }

        @Override
        protected void onVolume(String params) {

        }

        @Override
        protected void onExit(String params) {
            // End of the recognition run: clears listening and releases the lock so the button can
            // start again.
            isListening.set(false);
            loadToast.success();
            switchLock.set(false);

        }
        @Override
        protected void onCancel(String params) {

        }
    }

    /**
     * Static so queued messages hold only a weak reference; a message arriving after the activity
     * is collected is dropped.
     */
    public static class MainHandler extends Handler {

        WeakReference<SpeechSessionListenerViewActivity> weakReference;

        MainHandler(SpeechSessionListenerViewActivity activity){
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            SpeechSessionListenerViewActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            Bundle data = msg.getData();

            // A text result submitted by another participant
            if(msg.what == HandlerMessage.DIALOG_NEW_MESSAGE) {

                // Missing fields fall back to empty text, source zh and target en before being
                // passed on.
                String recog = data.getString("recog-result","");
                String trans = data.getString("trans-result","");
                String nickname = data.getString("nickname","");
                String fromLang = data.getString("from-lang","zh");
                String toLang = data.getString("to-lang","en");

                activity.onSubmitSentence(recog,trans,nickname,fromLang,toLang);
            }
        }
    }
}
