package com.allania.bb4;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the bundled asset named by the "file" extra, with the "title" extra as the screen title.
 */
public class WikiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitle(getIntent().getStringExtra("title"));

        WebView webView = findViewById(R.id.webView);
        // The file extra is a path relative to the assets folder. With no web view client set,
        // links are handed out of the app.
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("file"));
    }
}
