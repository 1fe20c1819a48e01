/*
 * Opens the web page screen from the main screen's menu and checks that it loads the project
 * address with JavaScript on. Then it checks that an empty address makes the screen finish at
 * once.
 */
package com.velnorel.interpreter.about;

import android.webkit.WebView;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void menuOpensProjectPageWithJavaScriptAndNoAddressCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_web_page);
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals("http://interpreter.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // setURL is static, so the empty address set here applies to the next WebActivity built,
        // which must then be finishing right after setup.
        WebActivity.setURL("");
        assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
    }
}
