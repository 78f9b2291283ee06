/*
 * Runs GetEpisodes on the page named by the show extra plus .php under the base URL. The response
 * is parsed on the main thread into the episodes array, and each entry's name becomes a
 * CustomAdapter row. The click listener reads the same array by row position and passes six fields
 * of that entry as extras to TelegramDetailActivity. A response that is not a JSON array, or an
 * entry without a name, shows a toast and sets no new adapter.
 */
package com.allania.bb4.episodes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allania.bb4.R;
import com.allania.bb4.adapters.CustomAdapter;
import com.allania.bb4.adapters.DataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the downloadable episodes of the "show" extra ("s4" or "s3"); a tapped row opens its
 * details.
 */
public class TelegramListActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Starts empty rather than null, and row positions index into it, so it must hold the entries
     * the rows were built from.
     */
    private JSONArray episodes = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telegram_list);
        setTitle("Download Episodes");

        listView = findViewById(R.id.list);
        // Set before loading; there are no rows to tap until onPostExecute sets the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches the index into episodes because the rows were added in array
                // order.
                JSONObject episode = episodes.optJSONObject(position);
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TelegramDetailActivity.class);
                // optString gives "" for a missing key, so absent fields arrive as empty extras.
                intent.putExtra("name", episode.optString("name"));
                intent.putExtra("duration", episode.optString("duration"));
                intent.putExtra("quality", episode.optString("quality"));
                intent.putExtra("size", episode.optString("size"));
                intent.putExtra("url", episode.optString("url"));
                intent.putExtra("thumb", episode.optString("thumb"));
                startActivity(intent);
            }
        });

        new GetEpisodes().execute(getString(R.string.BASE_URL) + getIntent().getStringExtra("show") + ".php");
    }

    public class GetEpisodes extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return new JSONParser().makeServiceCall(strings[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // An empty or non-array response throws JSONException here and goes to the toast.
                episodes = new JSONArray(response);
                ArrayList<DataModel> rows = new ArrayList<>();
                for (int i = 0; i < episodes.length(); i++) {
                    // getString throws when name is missing, so a single such entry skips
                    // setAdapter for the whole list. i is stored with each row.
                    rows.add(new DataModel(episodes.getJSONObject(i).getString("name"), i));
                }
                // A new adapter replaces any earlier one.
                listView.setAdapter(new CustomAdapter(rows, TelegramListActivity.this));
            } catch (JSONException e) {
                Toast.makeText(TelegramListActivity.this, "Could not load the list", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
