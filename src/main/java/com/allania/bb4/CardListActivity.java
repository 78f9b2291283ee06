package com.allania.bb4;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allania.bb4.adapters.DataAdapter;
import com.allania.bb4.adapters.ImageAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that loads a JSON array of {title, image, url} cards from the server into items and
 * shows them with the adapter it is given. A failed load leaves the list empty.
 */
public abstract class CardListActivity extends AppCompatActivity {

    /**
     * The response listener fills this list, and the adapter given to load must read this same
     * list. A tapped card's adapter position indexes it.
     */
    protected final List<DataAdapter> items = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Call once, from onCreate after super.onCreate, because it sets the content view. Each
     * response appends to items without clearing them first.
     */
    protected void load(String title, String url, final RecyclerView.Adapter<?> adapter) {
        setContentView(R.layout.activity_list);
        setTitle(title);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Each card gets its click listener when it is attached, so recycled cards stay current.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION means the view has no adapter position at the moment, e.g.
                        // during a data change. Such a tap is dropped.
                        int position = recyclerView.getChildAdapterPosition(v);
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClick(items.get(position));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    // Each entry must be a JSON object, because optJSONObject gives null for any
                    // other entry.
                    JSONObject object = response.optJSONObject(i);
                    DataAdapter item = new DataAdapter();
                    // Missing keys become empty strings, not errors.
                    item.setImageTitle(object.optString("title"));
                    item.setImageUrl(object.optString("image"));
                    item.setUrl(object.optString("url"));
                    items.add(item);
                }
                // One full refresh after the whole batch is appended.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty and nothing retries.
                Toast.makeText(CardListActivity.this, "Could not load the list", Toast.LENGTH_SHORT).show();
            }
        });
        // Uses the app-wide queue held by ImageAdapter, so list requests share one queue with
        // image loading.
        ImageAdapter.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Called when a card is tapped; cards do nothing unless a screen overrides this.
     */
    protected void onItemClick(DataAdapter item) {
    }
}
