/*
 * Passes CardListActivity the screen title, the call.php address under the base URL and a
 * user-card adapter over the shared items. The base class fetches and draws the cards, and this
 * class only decides what a tap does.
 */
package com.allania.bb4;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.allania.bb4.adapters.DataAdapter;
import com.allania.bb4.adapters.UserViewAdapter;

/**
 * Lists the call-voting numbers; a tapped item opens the dialer with its number.
 */
public class CallActivity extends CardListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load sets the content view and starts the request, so it must come after super.onCreate.
        load("Call Voting", getString(R.string.BASE_URL) + "call.php", new UserViewAdapter(items, this));
    }

    @Override
    protected void onItemClick(DataAdapter item) {
        // The item's url field holds the number. For example, 5551234 becomes tel:5551234, which
        // the dialer shows without placing a call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getUrl())));
    }
}
