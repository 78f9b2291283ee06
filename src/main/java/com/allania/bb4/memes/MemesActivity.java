/*
 * Loads the memes list from api.php under Config.ADMIN_PANEL_URL, a static value read when
 * onCreate runs, so it must be set before this screen opens. Cards are drawn by a
 * RecyclerViewAdapter over the shared items, and taps do nothing.
 */
package com.allania.bb4.memes;

import android.os.Bundle;

import com.allania.bb4.CardListActivity;
import com.allania.bb4.adapters.RecyclerViewAdapter;

public class MemesActivity extends CardListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("Memes", Config.ADMIN_PANEL_URL + "/api.php", new RecyclerViewAdapter(items, this));
    }
}
