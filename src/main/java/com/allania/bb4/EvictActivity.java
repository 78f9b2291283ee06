/*
 * Shows the evictions list: CardListActivity fetches evictions.php under the base URL into items,
 * and a user-card adapter over that same list draws it. Tapping a card does nothing.
 */
package com.allania.bb4;

import android.os.Bundle;

import com.allania.bb4.adapters.UserViewAdapter;

public class EvictActivity extends CardListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("Evictions", getString(R.string.BASE_URL) + "evictions.php", new UserViewAdapter(items, this));
    }
}
