package com.velnorel.interpreter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.activity.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user does: the server's replacement, the launcher screen, then the screen it
 * opens.
 */
public final class TestApp {

    /**
     * Starts from SplashScreenActivity after the intro has been seen, and returns the main screen.
     */
    public static MainActivity start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_run", false).commit();
        return Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
    }

    /**
     * Starts SplashScreenActivity on a device with an ANDROID_ID and returns the intent of the
     * screen it opens after its second.
     */
    public static Intent launch() {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e6f");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return next(splash, 10000);
    }

    /**
     * Idles the main looper until the activity starts another one, for at most the given time.
     */
    public static Intent next(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return intent;
    }
}
