/*
 * Runs a live speech session screen. The floating button toggles the speech recognizer between
 * start and cancel, and SpeechVoiceListener turns recognizer events into result cards in the first
 * column of a nested RecyclerView. Partial results create or update the newest card and are sent
 * to the server. A final result, or a cancel while a sentence is open, is translated on a worker
 * thread; the translation is then written back to that card on the UI thread before the final JSON
 * is sent. The FAB handler and the listener callbacks share isListening, isSentenceFinished and
 * switchLock, and only listener callbacks clear switchLock once switchStatus sets it.
 */
package com.velnorel.interpreter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.baidu.speech.EventListener;
import com.velnorel.interpreter.Interpreter;
import com.velnorel.interpreter.R;
import com.velnorel.interpreter.VoiceEventListener;
import com.velnorel.interpreter.animation.AnimationComposer;
import com.velnorel.interpreter.animation.CircleTransitionAnimation;
import com.velnorel.interpreter.animation.VolumeIndicator;
import com.velnorel.interpreter.bigbang.BigBangActivity;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.entity.inner.InnerAdapter;
import com.velnorel.interpreter.entity.inner.InnerData;
import com.velnorel.interpreter.entity.outer.OuterAdapter;
import com.velnorel.interpreter.network.ConnectAction;
import com.velnorel.interpreter.network.JsonFactory;
import com.velnorel.interpreter.session.SessionManager;
import com.velnorel.interpreter.util.ASRConfigBuiler;
import com.velnorel.interpreter.util.HandlerMessage;
import com.ramotion.garlandview.TailLayoutManager;
import com.ramotion.garlandview.TailRecyclerView;
import com.ramotion.garlandview.TailSnapHelper;
import com.ramotion.garlandview.header.HeaderTransformer;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONObject;

public class SpeechSessionViewActivity extends AppCompatActivity {
    /**
     * Index of the outer column that holds the speech result cards; every card lookup and scroll
     * in this class passes this index.
     */
    private static final int SPEECH_COL_POSITION = 0;
    /**
     * Read once when the activity is constructed; every later use goes through this same
     * reference.
     */
    protected final InterpreterSession currentSession = SessionManager.get();
    /**
     * Weak, so the static slot does not keep a closed activity reachable; replaced on each
     * onCreate.
     */
    public static WeakReference<SpeechSessionViewActivity> instance;
    public static MainHandler messageHandler;
    /**
     * Default shared preferences; the translation callbacks also read the nickname from it.
     */
    public static SharedPreferences settings;
    private TailRecyclerView speechSessionRecyclerView;
    protected View speechAnimationView;
    protected VolumeIndicator speechVolumeAnimationView;
    private EventListener voiceListener = null;
    /**
     * True from the recognizer's ready event until its exit or cancel event; it decides whether
     * the FAB starts or cancels and whether back asks for confirmation.
     */
    private AtomicBoolean isListening;
    /**
     * True when no card is open: the next non-empty partial result starts a new card, while false
     * means partials rewrite the newest card.
     */
    private AtomicBoolean isSentenceFinished;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Progress toast that follows the recognizer: shown on ready, success on exit, cancel or a
     * sent translation, error on failures.
     */
    private LoadToast loadToast = null;
    /**
     * Debounce for switchStatus: set when a start or cancel is sent and cleared by a listener
     * callback, so taps in between are ignored.
     */
    private AtomicBoolean switchLock;
    /**
     * Set by finish() so MainHandler skips the disconnect alert while the screen is closing.
     */
    public boolean isFinishing = false;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<SpeechSessionViewActivity>(this);
        setContentView(R.layout.activity_speech_session_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        messageHandler = new MainHandler(this);
        // The flags are created before showSpeechSessionUILayout registers the voice listener,
        // whose callbacks read and write them.
        isListening = new AtomicBoolean(false);
        isSentenceFinished = new AtomicBoolean(true);
        switchLock = new AtomicBoolean(false);
        showSpeechSessionUILayout();
        speechAnimationView = findViewById(R.id.speech_animation_view);
        speechVolumeAnimationView = findViewById(R.id.speech_volume_animation_view);
        setupEnterAnimation();
        setupExitAnimation();
        // The title is the localized mode label, a dash and the session name, for example "<mode>
        // - Team sync".
        toolbar.setTitle(getResources().getString(R.string.speech_mode) + " - " + currentSession.getSessionname());

    }

    @Override
    public void finish() {
        // Set before reconnecting, so a network-error message handled during shutdown shows no
        // alert.
        isFinishing = true;
        ConnectAction.reconnect();
        super.finish();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Prepare the Screen's standard enter transition.
     */
    private void setupEnterAnimation() {
        // The arc motion is the shared-element enter transition, and the circular reveal waits for
        // it to end.
        Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.arc_motion);
        getWindow().setSharedElementEnterTransition(transition);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Only reveal once
                transition.removeListener(this);
                animateRevealShow();
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
    }

    /**
     * Prepare the Screen's standard exit transition.
     */
    private void setupExitAnimation() {
        Fade fade = new Fade();
        // A 400 ms fade plays when the user leaves this screen.
        fade.setDuration(400);
        getWindow().setReturnTransition(fade);
    }

    /**
     * Reveal the session layout with a circular animation, then show the views.
     */
    private void animateRevealShow() {

        // Reveals speech_session_layout. The 5 and colorPrimary go straight to
        // CircleTransitionAnimation, and onRevealShow fades in the card list once the reveal is
        // done.
        CircleTransitionAnimation.animateRevealShow(this, findViewById(R.id.speech_session_layout), 5,
                R.color.colorPrimary, new CircleTransitionAnimation.OnRevealAnimationListener() {
                    @Override
                    public void onRevealHide() {
                    }

                    @Override
                    public void onRevealShow() {
                        initViews();
                    }
                });
    }

    /**
     * Fade in the list of result cards.
     */
    private void initViews() {
        // Posted to the main looper so the view changes run on the UI thread, whichever thread
        // reports the end of the reveal.
        new Handler(Looper.getMainLooper()).post(() -> {
            Animation animation = AnimationUtils.loadAnimation(SpeechSessionViewActivity.this, android.R.anim.fade_in);
            // The 500 ms fade-in replaces the platform animation's default duration.
            animation.setDuration(500);
            findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
            findViewById(R.id.recycler_view).startAnimation(animation);
        });

    }

    @Override
    public void onBackPressed() {
        // While listening, back first asks for confirmation. Yes cancels recognition and then
        // plays the hide reveal; no leaves everything as it is.
        if (isListening.get()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.confirm_terminate_session_title));
            builder.setMessage(getResources().getString(R.string.confirm_terminate_session_content));
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The view argument is not read by switchStatus; with isListening true this
                    // sends asr.cancel, unless switchLock is held, in which case nothing is sent
                    // but the hide reveal still runs.
                    switchStatus(null);
                    CircleTransitionAnimation.animateRevealHide(SpeechSessionViewActivity.this, findViewById(R.id.speech_session_layout), 5,
                            R.color.colorPrimary, new CircleTransitionAnimation.OnRevealAnimationListener() {
                                @Override
                                public void onRevealHide() {
                                    defaultBackPressed();
                                }

                                @Override
                                public void onRevealShow() {
                                }
                            });
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.no), null);
            builder.create();
            builder.show();
        } else {
            // When not listening, the screen closes straight away through the hide reveal.
            CircleTransitionAnimation.animateRevealHide(this, findViewById(R.id.speech_session_layout), 5,
                    R.color.colorPrimary, new CircleTransitionAnimation.OnRevealAnimationListener() {
                        @Override
                        public void onRevealHide() {
                            defaultBackPressed();
                        }

                        @Override
                        public void onRevealShow() {

                        }
                    });
        }
    }
    /**
     * Runs the platform back handling only after the hide reveal has ended, then reconnects the
     * shared client.
     */
    private synchronized void defaultBackPressed() {
        super.onBackPressed();
        ConnectAction.reconnect();
    }
    @Override
    public final void setTheme(int resid) {
        // The theme preference is stored as a string and resid is not used. Any number other than
        // 0 picks the dark style: "1" gives IntpThemeDark, "0" gives IntpTheme. Integer.valueOf
        // throws NumberFormatException if the stored string is not a number.
        final String THEME_KEY = getString(R.string.theme_preference_key);
        final String DEFAULT_THEME_VALUE = getString(R.string.theme_preference_default_value);
        int theme = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString(THEME_KEY, DEFAULT_THEME_VALUE));
        if (theme != 0) {
            super.setTheme(R.style.IntpThemeDark);
        } else {
            super.setTheme(R.style.IntpTheme);
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters the listener first, so recognizer events stop reaching this screen's views.
        resetVoiceListener();
        super.onDestroy();
    }

    /**
     * Calling it again does nothing, because voiceListener is nulled after it is unregistered and
     * a null listener is skipped.
     */
    public void resetVoiceListener() {
        if (voiceListener != null) {
            Interpreter.getRecognizer().unregisterListener(voiceListener);
            voiceListener = null;
        }
    }

    /**
     * Called once from onCreate. It builds the toast, the FAB handler and the card list with a
     * session header card, and registers the voice listener.
     */
    private void showSpeechSessionUILayout() {
        loadToast = new LoadToast(this);
        loadToast.setTranslationY(215);
        loadToast.setBackgroundColor(Color.WHITE);
        loadToast.setTextColor(Color.parseColor("#455a64"));
        loadToast.setProgressColor(Color.parseColor("#009688"));
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchStatus(view);
            }
        });
        speechSessionRecyclerView = findViewById(R.id.recycler_view);
        // The outer list has one column, at SPEECH_COL_POSITION. Its first card holds the session
        // name, a created-by line that reads "me" for sessions this user created, the language
        // pair as native names, an empty string and the source language code.
        List<List<InnerData>> data = new ArrayList<>();
        List<InnerData> firstOuterEntry = new ArrayList<>();
        InnerData firstInnerEntry = new InnerData(currentSession.getSessionname(),
                String.format(getResources().getString(R.string.session_created_by_), currentSession.isIscreatedbyself() ? getResources().getString(R.string.me) : currentSession.getCreatorname()),
                Interpreter.getLanguageNativeName(currentSession.getFromlang()) + " - " + Interpreter.getLanguageNativeName(currentSession.getTolang()),
                "",
                currentSession.getFromlang());
        firstOuterEntry.add(firstInnerEntry);
        data.add(firstOuterEntry);
        // The cast needs the layout to have given the recycler a TailLayoutManager; any other
        // manager throws ClassCastException here.
        TailLayoutManager tailLayoutManager = (TailLayoutManager) speechSessionRecyclerView.getLayoutManager();
        tailLayoutManager.setPageTransformer(new HeaderTransformer());
        OuterAdapter dataAdapter = new OuterAdapter(data);
        speechSessionRecyclerView.setAdapter(dataAdapter);
        TailSnapHelper tailSnapHelper = new TailSnapHelper();
        tailSnapHelper.attachToRecyclerView(speechSessionRecyclerView);

        // An existing listener is reused, so the object resetVoiceListener later unregisters is
        // the one registered here.
        if (voiceListener == null) {
            voiceListener = new SpeechVoiceListener();
        }
        Interpreter.registerListener(voiceListener);
        // SNAP_TO_END lines the target item up with the bottom of the list, so the newest card is
        // fully shown.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_END;
            }
        };
    }

    /**
     * Toggles recognition: it sends asr.cancel while listening and asr.start otherwise.
     * isListening is not changed here; onReady sets it and onExit or onCancel clear it.
     */
    public void switchStatus(View view) {
        // A previous toggle is still waiting for a recognizer callback, so this tap is dropped.
        if (switchLock.get()) {
            return;
        }
        switchLock.set(true);
        if (isListening.get()) {
            Interpreter.getRecognizer().send("asr.cancel", "{}", null, 0, 0);
            showOKSnackBar(getResources().getString(R.string.listening_paused));
            // switchCircleReveal gets true when stopping and false when starting, and the volume
            // view is hidden or shown to match.
            AnimationComposer.switchCircleReveal(speechAnimationView, true);
            speechVolumeAnimationView.setVisibility(View.INVISIBLE);
        } else {
            // The start parameters come from ASRConfigBuiler for the session's source language.
            Interpreter.getRecognizer().send("asr.start", ASRConfigBuiler.buildASRConfig(currentSession.getFromlang(), true), null, 0, 0);
            showOKSnackBar(getResources().getString(R.string.please_wait));
            AnimationComposer.switchCircleReveal(speechAnimationView, false);
            speechVolumeAnimationView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The scrolled view is always the SPEECH_COL_POSITION column, and position only chooses which
     * adapter's size sets the target; every call in this class passes that same index.
     */
    public void smoothToResultCard(int position) {
        OuterAdapter outerAdapter = ((OuterAdapter) speechSessionRecyclerView.getAdapter());
        RecyclerView child = outerAdapter.getChildRecyclerView(SPEECH_COL_POSITION);
        // Scroll to the end of the result list
        int endPosition = ((InnerAdapter) outerAdapter.getChildAdapter(position)).getSize();
        // The target is the card count, for example 4 when the column holds 4 cards.
        smoothScroller.setTargetPosition(endPosition);
        // The one scroller object is reused on every call, with its target set just before.
        child.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    public void showOKSnackBar(String message) {
        // A long snackbar on the session layout, used for status hints such as paused or ready to
        // speak.
        Snackbar.make(findViewById(R.id.speech_session_layout), message, Snackbar.LENGTH_LONG).show();
    }

    public void bigBang(String recognizedText, String translatedText) {
        try {
            Intent i = new Intent(getApplication(), BigBangActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("recognized_text", recognizedText);
            i.putExtra("translated_text", translatedText);
            i.putExtra("from_lang", currentSession.getFromlang());
            i.putExtra("to_lang", currentSession.getTolang());
            // The texts are URL-encoded, so "hi there" becomes recognized_text=hi+there; the
            // language codes are appended without encoding.
            i.setData(Uri.parse("bigBang://?recognized_text=" + URLEncoder.encode(recognizedText, "utf-8") +
                    "&translated_text=" + URLEncoder.encode(translatedText, "utf-8") + "&from_lang=" +
                    currentSession.getFromlang() +
                    "&to_lang=" + currentSession.getTolang()));
            startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A plain dialog whose single neutral button only dismisses it.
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
     * Receives recognizer events through VoiceEventListener's callbacks and keeps the flags, the
     * toast and the card list in step with them.
     */
    class SpeechVoiceListener extends VoiceEventListener {
        @Override
        protected void beforeEvent() {
            // Clears switchLock in this hook; onReady, onExit and onCancel also clear it
            // themselves.
            switchLock.set(false);
        }

        @Override
        protected void onVolume(String json) {
            JSONObject volJSON = parseJSON(json);
            // optInt gives 0 when volume-percent is missing, so the indicator then shows no
            // volume.
            speechVolumeAnimationView.submitVolume(volJSON.optInt("volume-percent"));
        }

        @Override
        protected void onFinish(String json) {
            JSONObject obj = parseJSON(json);
            // Only error code 2 is forwarded, as MAIN_NETWORK_ERROR to MainActivity's handler. Every
            // finish, with or without an error, closes the current sentence.
            if (obj.optInt("error", 0) == 2) {
                MainActivity.mainHandler.sendEmptyMessage(HandlerMessage.MAIN_NETWORK_ERROR);
            }
            isSentenceFinished.set(true);
        }

        @Override
        protected void onReady(String json) {
            // Ready means recognition has started; the toast first shows the wait-for-server text.
            switchLock.set(false);
            loadToast.setText(SpeechSessionViewActivity.this.getResources().getString(R.string.wait_for_server));
            loadToast.show();
            isListening.set(true);
            // A client id of 0 only turns the toast to an error; the rest of this method still
            // runs.
            if (ConnectAction.getClient().getId() == 0) {
                loadToast.error();
            } else if (!ConnectAction.getClient().isConnected()) {
                // Ask the server to continue the session with the existing client id
                ConnectAction.send(JsonFactory.getContinueJson(currentSession.getSessionId(), ConnectAction.getClient().getId()));
            }
            // A session without a view id marks the indicator in the recycler's first attached row
            // as failed and stops recognition; otherwise the user is told to speak.
            if (currentSession.getViewId() ==null) {
                Button statusButton = speechSessionRecyclerView.getChildAt(0).findViewById(R.id.indicator_view_code);
                statusButton.setText(getResources().getString(R.string.connection_failed));
                Interpreter.getRecognizer().send("asr.stop",null,null,0,0);
                loadToast.error();
            }
            else {
                showOKSnackBar(SpeechSessionViewActivity.this.getResources().getString(R.string.you_can_speak_now));
                loadToast.setText(SpeechSessionViewActivity.this.getResources().getString(R.string.speak_please));
            }
        }

        @Override
        protected void onExit(String json) {
            // Recognition has ended: listening stops and any open sentence counts as closed,
            // without being translated.
            switchLock.set(false);
            loadToast.success();
            isListening.set(false);
            isSentenceFinished.set(true);
        }

        @Override
        protected void onCancel(String json) {
            // On cancel, an open sentence is still translated from its last recognized text; a
            // closed one needs nothing.
            OuterAdapter adapter = ((OuterAdapter) speechSessionRecyclerView.getAdapter());
            InnerAdapter innerAdapter = (InnerAdapter) adapter.getChildAdapter(SPEECH_COL_POSITION);
            switchLock.set(false);
            loadToast.success();
            isListening.set(false);
            if (!isSentenceFinished.get()) {
                // Cleared before the worker starts, so a later partial opens a new card instead of
                // overwriting this one; the translation then still goes to this sentence's card.
                isSentenceFinished.set(true);
                // The newest card is the open sentence. It is captured before the thread starts,
                // so cards added later do not change which card gets this translation.
                final InnerData card = innerAdapter.getData().get(innerAdapter.getSize() - 1);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();
                        // Called on the worker, so the translation's time is not spent on the UI
                        // thread.
                        final String translatedResult = Interpreter.translate(card.recognizedText);
                        SpeechSessionViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    innerAdapter.setTranslateResult(card, translatedResult);
                                    // Sends the final pair with the nickname from settings, which
                                    // falls back to "Interpreter User".
                                    ConnectAction.send(JsonFactory.getFinalRecogResultJson(currentSession.getSessionId(), card.recognizedText,
                                            translatedResult, currentSession.getFromlang(), currentSession.getTolang(), settings.getString("nickname", "Interpreter User"),
                                            ConnectAction.getClient().getId()));
                                    loadToast.success();
                                    SpeechSessionViewActivity.this.smoothToResultCard(SPEECH_COL_POSITION);
                                } catch (Exception ex) {
                                    // A failure while applying or sending the result is logged and
                                    // shown as a toast error.
                                    ex.printStackTrace();
                                    loadToast.error();
                                }
                            }
                        });
                    }
                }).start();

            }
        }

        @Override
        protected void onPartial(String json) {
            OuterAdapter adapter = ((OuterAdapter) speechSessionRecyclerView.getAdapter());
            InnerAdapter innerAdapter = (InnerAdapter) adapter.getChildAdapter(SPEECH_COL_POSITION);
            // Every partial result, even an ignored one, resets the toast to the keep-listening
            // text.
            loadToast.setText(getResources().getString(R.string.keep_listening));
            final JSONObject object = parseJSON(json);
            final String recognizeResult = object.optJSONArray("results_recognition").optString(0);
            // Blank results, and results that are only an ASCII or full-width comma, change
            // nothing.
            if (recognizeResult.trim().equals("") || recognizeResult.trim().equals(",") || recognizeResult.trim().equals("，")) {
                return;
            }
            // The first text after a closed sentence adds a card with "..." as its translation and
            // the current time, then scrolls to it; later text only rewrites the newest card.
            if (isSentenceFinished.get()) {
                isSentenceFinished.set(false);
                DateFormat timeFormat = SimpleDateFormat.getTimeInstance();
                Date now = new Date(System.currentTimeMillis());
                innerAdapter.addData(new InnerData(recognizeResult, "...", timeFormat.format(now), "", ""));
                smoothToResultCard(SPEECH_COL_POSITION);
            } else {
                innerAdapter.setRecognizeResult(recognizeResult);
            }
            // Any result type other than final_result goes to the server as a partial; a final
            // result closes the sentence and is translated.
            if (!object.optString("result_type").equals("final_result")) {
                ConnectAction.send(JsonFactory.getPartialRecogResultJson(currentSession.getSessionId(), recognizeResult,
                        currentSession.getFromlang(), currentSession.getTolang(), ConnectAction.getClient().getId()));
            } else {
                // Closed before translating, so the next sentence gets its own card even while
                // this translation is pending; the translation still goes to this sentence's card.
                isSentenceFinished.set(true);
                // Captured before the thread starts for the same reason as in onCancel: this
                // sentence's card receives the translation even if a new card is added meanwhile.
                final InnerData card = innerAdapter.getData().get(innerAdapter.getSize() - 1);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();
                        // If translating throws, the toast shows an error on the UI thread and the
                        // card gets no translation.
                        try {
                            final String translatedResult = Interpreter.translate(recognizeResult);
                            SpeechSessionViewActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    innerAdapter.setTranslateResult(card, translatedResult);
                                    // After a sentence the toast asks the user to go on speaking,
                                    // since recognition keeps running.
                                    loadToast.setText(SpeechSessionViewActivity.this.getResources().getString(R.string.continue_your_speech));
                                    ConnectAction.send(JsonFactory.getFinalRecogResultJson(currentSession.getSessionId(), recognizeResult,
                                            translatedResult, currentSession.getFromlang(), currentSession.getTolang(), settings.getString("nickname", "Interpreter User"),
                                            ConnectAction.getClient().getId()));
                                    SpeechSessionViewActivity.this.smoothToResultCard(SPEECH_COL_POSITION);
                                }
                            });
                        } catch (Exception e) {
                            SpeechSessionViewActivity.this.runOnUiThread(() -> loadToast.error());
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        @Override
        protected void onError(String json) {
            // Errors only mark the toast; isListening is not changed here.
            loadToast.error();
        }

    }

    /**
     * Built in onCreate, so it runs on the UI thread's looper. It holds the activity weakly, so
     * queued messages do not keep it reachable.
     */
    public static class MainHandler extends Handler {
        WeakReference<SpeechSessionViewActivity> weakReference;

        MainHandler(SpeechSessionViewActivity context) {
            this.weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeechSessionViewActivity activity = weakReference.get();
            // A message that arrives after the screen has been collected is dropped.
            if (activity == null) {
                return;
            }
            // Only MAIN_NETWORK_ERROR is handled; all others are ignored.
            switch (msg.what) {
                case HandlerMessage.MAIN_NETWORK_ERROR:
                    // Skipped once finish() has run, so leaving the screen shows no disconnect alert.
                    if (!activity.isFinishing) {
                        // The alert body is a fixed string rather than a string resource.
                        activity.showAlert(activity.getResources().getString(R.string.connection_failed), "网络连接被断开，后台将尝试重新连接。");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
