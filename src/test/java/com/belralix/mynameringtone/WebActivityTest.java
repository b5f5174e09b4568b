/*
 * Checks that the web screen's WebView has JavaScript enabled and that it last loaded one of two
 * addresses. Either address is accepted, so the screen may choose between them on each launch.
 */
package com.belralix.mynameringtone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void loadsOneOfTheTwoPagesWithJavaScript() {
        WebView webView = Robolectric.buildActivity(WebActivity.class).setup().get().findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(Arrays.asList("https://site-one.example/?nguon=android", "https://site-two.example/?nguon=android")
                .contains(shadowOf(webView).getLastLoadedUrl()));
    }
}
