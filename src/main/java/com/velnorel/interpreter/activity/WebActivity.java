/*
 * Shows the page set through the static setURL in a WebView with JavaScript enabled. The URL has
 * to be set before the activity is created, because onCreate reads it then.
 */
package com.velnorel.interpreter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.velnorel.interpreter.R;

public class WebActivity extends Activity {
    private static String URL = "";
    WebView webView;
    /**
     * The value is shared by every instance until it is replaced.
     */
    public static void setURL(String newURL) {
        URL = newURL;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty URL calls finish().
        if (URL==null || URL.equals("")) {
            finish();
        }
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(URL);
    }
    @Override
    public final void setTheme(int resid) {
        final String THEME_KEY = getString(R.string.theme_preference_key);
        final String DEFAULT_THEME_VALUE = getString(R.string.theme_preference_default_value);
        // Reads MainActivity.settings, so that static must already be set when this screen opens.
        int theme = Integer.valueOf(MainActivity.settings.getString(THEME_KEY, DEFAULT_THEME_VALUE));
        if (theme != 0) {
            super.setTheme(R.style.IntpThemeDark);
        } else {
            super.setTheme(R.style.IntpTheme);
        }
    }
}
