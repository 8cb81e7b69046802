/*
 * Builds the embed URL from the fixed prefix and the intent's "id" extra, and loads it in a
 * WebView with JavaScript on, a Chrome client and a plain view client.
 */
package com.valdenia.valdenia;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays the video whose id is the "id" extra, from its embed page in a WebView.
 */
public class YouTubePlayerFragmentActivity extends Base_Action_Activity {

    public static final String EMBED_URL = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        setUpToolbar();

        WebView webview_player = findViewById(R.id.webview_player);
        // The embed player needs JavaScript to play, and the WebViewClient keeps page loads inside
        // this view instead of opening a browser.
        webview_player.getSettings().setJavaScriptEnabled(true);
        webview_player.setWebChromeClient(new WebChromeClient());
        webview_player.setWebViewClient(new WebViewClient());
        webview_player.loadUrl(EMBED_URL + getIntent().getStringExtra("id"));
    }
}
