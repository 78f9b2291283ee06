package com.allania.bb4;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class ListsTest extends AppTest {

    @Test
    public void contestantsShowTheServersList() throws Exception {
        ContsActivity activity = start(ContsActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Contestants", activity.getTitle().toString());
    }
}
