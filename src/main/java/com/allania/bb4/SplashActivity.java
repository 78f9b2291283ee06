/*
 * Runs the start-up fetch: onCreate starts GetConfig on config.php under the base URL, the request
 * runs off the main thread and onPostExecute acts on the main thread. A non-empty answer is saved
 * under the json key of the "Bigg Boss" prefs before MainActivity starts, so that screen can read
 * it. An empty answer keeps the user on this screen with a modal dialog.
 */
package com.allania.bb4;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.allania.bb4.episodes.JSONParser;

/**
 * The launcher: fetches the config, stores it as the "json" pref and opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The only entry point: nothing else leaves this screen until the task answers.
        new GetConfig().execute(getString(R.string.BASE_URL) + "config.php");
    }

    /**
     * An inner class so that onPostExecute can build dialogs and start activities on the enclosing
     * screen.
     */
    public class GetConfig extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the single URL given to execute.
            return new JSONParser().makeServiceCall(strings[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            // JSONParser answers an empty string for any failure.
            if (response.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Server Busy");
                builder.setMessage("The server is busy at the moment. Please try again in few minutes.");
                // Back and outside taps can't dismiss it, so OK, which finishes the screen, is the
                // only way out.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();
            } else {
                // apply writes to disk later, but the in-memory prefs already hold the value, so
                // MainActivity sees it as soon as it starts.
                getSharedPreferences("Bigg Boss", Context.MODE_PRIVATE).edit().putString("json", response).apply();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                // The launch data (a dynamic link) is handed on for MainActivity to read.
                intent.setData(getIntent().getData());
                startActivity(intent);
                // Finishing the splash keeps Back in MainActivity from returning here.
                finish();
            }
        }
    }
}
