/*
 * Shows a recognized text and its translation as word chips split by a segment parser, plus a
 * third list that groups named entities found in either text. A data URI carries both texts, and
 * handleIntent sends each one to the same parser. Each callback fills its own layout on the UI
 * thread and appends entity words to four shared arrays. onLexerComplete counts the two callbacks
 * and builds the entity list after the second one. onNewIntent clears all of that shared state
 * before reloading, and selections in any layout are routed to search, share and copy actions.
 */
package com.velnorel.interpreter.bigbang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.bigbang.action.BaiduSearchAction;
import com.velnorel.interpreter.bigbang.action.CopyAction;
import com.velnorel.interpreter.bigbang.action.ShareAction;
import com.velnorel.interpreter.bigbang.parser.AsyncParser;
import com.velnorel.interpreter.bigbang.parser.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigBangActivity extends AppCompatActivity implements BigBangLayout.ActionListener {
    /**
     * Query parameter names read from the intent's data URI in handleIntent.
     */
    public static final String RECOGNIZED_TEXT = "recognized_text";
    public static final String TRANSLATED_TEXT = "translated_text";
    public static final String FROM_LANG = "from_lang";
    public static final String TO_LANG = "to_lang";
    /**
     * The recognized, translated and entity layouts get identical spacing and text size in
     * onCreate, and each reports its actions back to this activity.
     */
    private BigBangLayout bigbangLayoutRecognized;
    private BigBangLayout bigbangLayoutTranslated;
    private BigBangLayout bigbangLayoutSpecial;

    private JSONObject specialWords=new JSONObject();
    /**
     * Both parse callbacks write this field, so once both have finished it holds whichever result
     * arrived last.
     */
    private JSONObject lexerResult;
    /**
     * Entity words from both texts are appended in callback order with no deduplication, so a word
     * tagged in both texts is listed twice in the special layout.
     */
    private JSONArray persons =new JSONArray();
    private JSONArray times =new JSONArray();
    private JSONArray organizations =new JSONArray();
    private JSONArray locations =new JSONArray();

    /**
     * Goes 0, 1, 2 as the two parse callbacks finish within one intent.
     */
    private int completedParses=0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity keeps its old views and entities, so all three layouts, the entity
        // lists and the count of finished parses are cleared before the new text is loaded.
        bigbangLayoutRecognized.reset();
        bigbangLayoutTranslated.reset();
        bigbangLayoutSpecial.reset();
        persons = new JSONArray();
        times = new JSONArray();
        organizations = new JSONArray();
        locations = new JSONArray();
        completedParses = 0;
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentence_structure);

        bigbangLayoutRecognized = findViewById(R.id.bigbang_recognized);
        // With this activity as the listener, selections here reach onSearch, onShare and onCopy
        // below.
        bigbangLayoutRecognized.setActionListener(this);
        // A non-positive value from BigBang leaves the layout's own default in place, and the same
        // three checks repeat for each layout.
        if (BigBang.getItemSpace() > 0) {
            bigbangLayoutRecognized.setItemSpace(BigBang.getItemSpace());
        }
        if (BigBang.getLineSpace() > 0) {
            bigbangLayoutRecognized.setLineSpace(BigBang.getLineSpace());
        }
        if (BigBang.getItemTextSize() > 0) {
            bigbangLayoutRecognized.setItemTextSize(BigBang.getItemTextSize());
        }

        bigbangLayoutTranslated = findViewById(R.id.bigbang_translated);
        bigbangLayoutTranslated.setActionListener(this);
        if (BigBang.getItemSpace() > 0) {
            bigbangLayoutTranslated.setItemSpace(BigBang.getItemSpace());
        }
        if (BigBang.getLineSpace() > 0) {
            bigbangLayoutTranslated.setLineSpace(BigBang.getLineSpace());
        }
        if (BigBang.getItemTextSize() > 0) {
            bigbangLayoutTranslated.setItemTextSize(BigBang.getItemTextSize());
        }

        bigbangLayoutSpecial = findViewById(R.id.bigbang_special);
        bigbangLayoutSpecial.setActionListener(this);
        if (BigBang.getItemSpace() > 0) {
            bigbangLayoutSpecial.setItemSpace(BigBang.getItemSpace());
        }
        if (BigBang.getLineSpace() > 0) {
            bigbangLayoutSpecial.setLineSpace(BigBang.getLineSpace());
        }
        if (BigBang.getItemTextSize() > 0) {
            bigbangLayoutSpecial.setItemTextSize(BigBang.getItemTextSize());
        }

        // The views must be bound before this call, because the parse callbacks write into them.
        handleIntent(getIntent());
    }

    @Override
    public final void setTheme(int resId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The passed resId is ignored and the theme comes from a stored preference string parsed
        // as an integer: "0" gives IntpTheme, and "1" or any other non-zero number gives
        // IntpThemeDark. A stored string that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        int themeResId = Integer.valueOf(sharedPreferences.getString(getString(R.string.theme_preference_key), getString(R.string.theme_preference_default_value)));
        if (themeResId != 0) {
            super.setTheme(R.style.IntpThemeDark);
        } else {
            super.setTheme(R.style.IntpTheme);
        }
    }

    /**
     * Both parses start at once without waiting for either, so their callbacks may finish in any
     * order. For that reason each callback touches only its own layout, and completion is counted
     * in onLexerComplete.
     */
    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String recognizedText = uri.getQueryParameter(RECOGNIZED_TEXT);
            String translatedText = uri.getQueryParameter(TRANSLATED_TEXT);
            String recognizedLang = uri.getQueryParameter(FROM_LANG);
            String translatedLang = uri.getQueryParameter(TO_LANG);
            // A missing or empty recognized_text closes the activity before any parse starts.
            if (TextUtils.isEmpty(recognizedText)) {
                finish();
                return;
            }


            AsyncParser parser = BigBang.getSegmentParser();
            parser.parse(recognizedText, new Callback<JSONObject>() {
                @Override
                public void finish(JSONObject result) {
                    lexerResult = result;
                    final JSONArray resArr;
                    try {
                        // A missing or non-array "items" key throws here, so nothing is posted and
                        // this text never counts toward completedParses.
                        resArr = result.getJSONArray("items");
                        // resArr and len are final locals so that the Runnable can read them.
                        final int len = resArr.length();
                        // The parser callback may run off the main thread. Posting both the view
                        // updates and the array writes to the UI thread keeps the two callbacks
                        // from interleaving on the shared arrays and on completedParses.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bigbangLayoutRecognized.reset();
                                try {
                                    for(int i=0;i<len;i++){
                                        // Each item is an object with the word under "item" and
                                        // its entity tag under "ne". getString throws if either
                                        // key is missing, which stops the loop part-way and skips
                                        // onLexerComplete.
                                        String word=resArr.getJSONObject(i).getString("item");
                                        bigbangLayoutRecognized.addTextItem(word);
                                        String entityType=resArr.getJSONObject(i).getString("ne");
                                        // Only the four tags below are kept. Any other tag still
                                        // adds the word as a chip but puts it in no entity list.
                                        // For example, {"item":"Paris","ne":"LOC"} adds a chip
                                        // "Paris" and appends "Paris" to locations.
                                        switch (entityType){
                                            case "PER":
                                                persons.put(word);
                                                break;
                                            case "ORG":
                                                organizations.put(word);
                                                break;
                                            case "LOC":
                                                locations.put(word);
                                                break;
                                            case "TIME":
                                                times.put(word);
                                                break;
                                        }
                                    }
                                    onLexerComplete();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void error(Exception exception) {
                    // Shows the exception message in a short toast and leaves the recognized
                    // layout as it was.
                    Toast.makeText(BigBangActivity.this, "原文分词出错，请检查网络连接。" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // Handled like the recognized text, except that chips go to the translated layout.
            // Entities go to the same shared arrays, so the special list mixes words from both
            // texts.
            parser.parse(translatedText, new Callback<JSONObject>() {
                @Override
                public void finish(JSONObject result) {
                    lexerResult = result;
                    final JSONArray resArr;
                    try {
                        resArr = result.getJSONArray("items");
                        final int len = resArr.length();
                        runOnUiThread(() -> {
                            bigbangLayoutTranslated.reset();
                            try {
                                for(int i=0;i<len;i++){
                                    String word=resArr.getJSONObject(i).getString("item");
                                    bigbangLayoutTranslated.addTextItem(word);
                                    String entityType=resArr.getJSONObject(i).getString("ne");
                                    switch (entityType){
                                        case "PER":
                                            persons.put(word);
                                            break;
                                        case "ORG":
                                            organizations.put(word);
                                            break;
                                        case "LOC":
                                            locations.put(word);
                                            break;
                                        case "TIME":
                                            times.put(word);
                                            break;
                                    }
                                }
                                onLexerComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void error(Exception exception) {
                    Toast.makeText(BigBangActivity.this, "翻译分词出错，请检查网络连接。" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // An intent without a data URI has nothing to show, so the activity closes.
            finish();
        }
    }

    /**
     * Each parse callback calls this once, so completedParses counts finished texts. The special
     * list is built only on the second call, when the entity arrays hold words from both texts. If
     * either parse errors or its items fail to read, the count never reaches two and the special
     * list stays empty.
     */
    private void onLexerComplete(){
        completedParses++;
        if(completedParses<2)return;
        //专有词汇
        bigbangLayoutSpecial.addTextItem(getResources().getString(R.string.organization_word));
        if(organizations.length()==0){
            bigbangLayoutSpecial.addTextItem(getResources().getString(R.string.no_word));
        }
        for(int i = 0; i<organizations.length(); i++){
            // Every entry was put as a String by a callback, so optString returns the word itself.
            bigbangLayoutSpecial.addTextItem(organizations.optString(i));
        }
        bigbangLayoutSpecial.addTextItem(getResources().getString(R.string.person_word));
        if(persons.length()==0){
            bigbangLayoutSpecial.addTextItem(getResources().getString(R.string.no_word));
        }
        for(int i = 0; i< persons.length(); i++){
            bigbangLayoutSpecial.addTextItem(persons.optString(i));
        }
        bigbangLayoutSpecial.addTextItem(getResources().getString(R.string.location_word));
        if(locations.length()==0){
            bigbangLayoutSpecial.addTextItem(getResources().getString(R.string.no_word));
        }
        for(int i = 0; i< locations.length(); i++){
            bigbangLayoutSpecial.addTextItem(locations.optString(i));
        }
        bigbangLayoutSpecial.addTextItem(getResources().getString(R.string.time_word));
        if(times.length()==0){
            bigbangLayoutSpecial.addTextItem(getResources().getString(R.string.no_word));
        }
        for(int i = 0; i< times.length(); i++){
            bigbangLayoutSpecial.addTextItem(times.optString(i));
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has handled back and passes only the recognized layout's selection to
        // the "back" action, not the selection from the translated or special layout.
        BigBang.startAction(this, "back", bigbangLayoutRecognized.getSelectedText());
    }

    @Override
    public void onSearch(String text) {
        // A fresh action object is created for every request and given the text that the layout
        // reports.
        new BaiduSearchAction().start(this, text);
    }

    @Override
    public void onShare(String text) {
        // As with search, a new ShareAction is used for each request.
        new ShareAction().start(this, text);
    }

    @Override
    public void onCopy(String text) {
        // As with search, a new CopyAction is used for each request.
        new CopyAction().start(this, text);
    }
}
