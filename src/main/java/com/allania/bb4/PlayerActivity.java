/*
 * Builds one video screen from three intent extras: the id is appended to the embed address loaded
 * in a web view, and title and info fill the header and text. The fourth extra, file, is only
 * carried back when Up is pressed, so PromoActivity reopens the list the video came from.
 */
package com.allania.bb4;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

/**
 * Plays the video whose id is the "id" extra, under the "title" extra with the "info" extra as
 * its text; Up returns to the list named by the "file" extra.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        setTitle(getIntent().getStringExtra("title"));
        // requireNonNull makes a missing action bar fail here rather than later. The Up arrow it
        // enables arrives in onOptionsItemSelected as android.R.id.home.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        TextView info = findViewById(R.id.info);
        info.setText(getIntent().getStringExtra("info"));

        WebView player = findViewById(R.id.webView);
        // Scripts in the loaded embed page run only with this setting on.
        player.getSettings().setJavaScriptEnabled(true);
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("id"));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), PromoActivity.class);
            // CLEAR_TOP clears the screens above an existing PromoActivity in this task. The file
            // extra is sent again because it decides which list PromoActivity loads.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("file", getIntent().getStringExtra("file"));
            startActivity(intent);
            finish();
            return true;
        }
        // Items other than Up go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
