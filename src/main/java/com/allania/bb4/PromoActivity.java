/*
 * Serves two lists from one screen: the file extra picks both the server page (file plus .php) and
 * the title. A tapped card passes the title, its url as the video id, its title as info, and file
 * to PlayerActivity.
 */
package com.allania.bb4;

import android.content.Intent;
import android.os.Bundle;

import com.allania.bb4.adapters.DataAdapter;
import com.allania.bb4.adapters.RecyclerViewAdapter;

/**
 * Lists the videos of the "file" extra ("promo" or "trolls"); a tapped card plays in PlayerActivity.
 */
public class PromoActivity extends CardListActivity {

    /**
     * Kept after onCreate so that onItemClick can hand them on and PlayerActivity's Up can reopen
     * the same list.
     */
    private String file, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = getIntent().getStringExtra("file");
        // Any value other than "promo" gives the Troll Videos title. For example, "trolls" loads
        // trolls.php under that title.
        title = "promo".equals(file) ? "Promos" : "Troll Videos";
        load(title, getString(R.string.BASE_URL) + file + ".php", new RecyclerViewAdapter(items, this));
    }

    @Override
    protected void onItemClick(DataAdapter item) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PlayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", item.getUrl());
        intent.putExtra("info", item.getImageTitle());
        intent.putExtra("file", file);
        startActivity(intent);
    }
}
