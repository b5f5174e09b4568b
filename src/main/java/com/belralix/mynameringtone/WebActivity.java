/*
 * Shows a WebView with JavaScript enabled and loads one of two fixed pages, chosen at random each
 * time the screen is created.
 */
package com.belralix.mynameringtone;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class WebActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView=findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        Random random=new Random();
        // nextInt(2) returns 0 or 1, so one of the two branches always runs, each about half the
        // time.
        int currentWeb=random.nextInt(2);
        if(currentWeb==0){
            webView.loadUrl("https://site-one.example/?nguon=android");
        }else if(currentWeb==1){
            webView.loadUrl("https://site-two.example/?nguon=android");
        }
    }
}
