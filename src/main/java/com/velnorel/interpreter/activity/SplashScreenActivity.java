/*
 * Shows a splash screen that, on each start, stores a device id if none is saved and initializes
 * ASRConfigBuiler and JsonFactory from preferences. It then asks the server for a temporary user
 * id. One second later it opens InitialOptionActivity while first_run is absent or true, or
 * MainActivity otherwise, and then finishes itself. settings is loaded by whichever of setTheme
 * and onStart runs first, and each timer lives from onStart to onStop.
 */
package com.velnorel.interpreter.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.network.ConnectAction;
import com.velnorel.interpreter.network.JsonFactory;
import com.velnorel.interpreter.util.ASRConfigBuiler;
import com.velnorel.interpreter.util.DeviceUniqueIDFactory;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends AppCompatActivity {
    private SharedPreferences settings;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (settings == null) {
            settings = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
        }
        // The "0" default marks a missing id; a new one is generated and saved.
        if (settings.getString("device_id","0").equals("0")) {
            SharedPreferences.Editor editor = settings.edit();
            DeviceUniqueIDFactory di = new DeviceUniqueIDFactory(SplashScreenActivity.this);
            editor.putString("device_id",di.getDeviceUniqueID().toString());
            // apply writes in the background, but the in-memory preferences already hold the id
            // for the read below.
            editor.apply();
        }
        ASRConfigBuiler.init(settings);
        JsonFactory.init(settings.getString("device_id","0"));
        // Sent only after JsonFactory.init has received the device id.
        ConnectAction.send(JsonFactory.getRequestTmpUseridJson());
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread rather than the UI thread.
                if (settings.getBoolean("first_run",true)) {
                    startActivity(new Intent(SplashScreenActivity.this,InitialOptionActivity.class));
                }
                else {
                    startActivity(new Intent(SplashScreenActivity.this,MainActivity.class));
                }
                SplashScreenActivity.this.finish();
            }
        };
        timer = new Timer();
        // Fires once, 1000 ms after the screen starts.
        timer.schedule(task,1000);
    }

    /**
     * A stopped splash screen opens nothing: its task is cancelled and the timer's thread ends.
     * onStart schedules a new one when the screen comes back.
     */
    @Override
    protected void onStop() {
        timer.cancel();
        super.onStop();
    }

    @Override
    public final void setTheme(int resid) {
        // Loads settings itself when onStart has not done so yet.
        if (settings == null) {
            settings = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
        }
        final String THEME_KEY = getString(R.string.theme_preference_key);
        final String DEFAULT_THEME_VALUE = getString(R.string.theme_preference_default_value);
        int theme = Integer.valueOf(settings.getString(THEME_KEY, DEFAULT_THEME_VALUE));
        if (theme != 0) {
            super.setTheme(R.style.IntpThemeDark);
        } else {
            super.setTheme(R.style.IntpTheme);
        }
    }
}
