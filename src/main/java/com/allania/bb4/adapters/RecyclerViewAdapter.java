/*
 * Binds a list of DataAdapter items into R.layout.cardview cards for a RecyclerView.
 * onCreateViewHolder inflates a card, and its ViewHolder looks up the title text and network image
 * once. onBindViewHolder then fills them for each position, loading the image through the Volley
 * ImageLoader obtained from ImageAdapter.getInstance(context).
 */
package com.allania.bb4.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.allania.bb4.R;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so changes the caller makes to its list are read on later
     * binds and by getItemCount.
     */
    List<DataAdapter> dataAdapters;
    ImageLoader imageLoader ;
    Context context;

    public RecyclerViewAdapter(List<DataAdapter> dataAdapters, Context context){

        super();
        this.dataAdapters = dataAdapters;
        this.context = context;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        DataAdapter dataAdapterOBJ =  dataAdapters.get(position);

        // Looked up again on every bind and stored in the field before it is handed to setImageUrl
        // below.
        imageLoader = ImageAdapter.getInstance(context).getImageLoader();

        // The view shows R.drawable.thumb while loading and again if the request fails.
        viewHolder.VolleyImageView.setDefaultImageResId(R.drawable.thumb);//Before loading server image the default showing image.
        viewHolder.VolleyImageView.setErrorImageResId(R.drawable.thumb);//Error image if requested image dose not found on server.

        // Comes after the placeholder ids so this load uses them; on a recycled card the new URL
        // replaces the one the card showed before.
        viewHolder.VolleyImageView.setImageUrl(dataAdapterOBJ .getImageUrl(), imageLoader);

        viewHolder.ImageTitleTextView.setText(dataAdapterOBJ .getImageTitle());

    }

    @Override
    public int getItemCount() {
        return dataAdapters.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public TextView ImageTitleTextView;
        public NetworkImageView VolleyImageView ;

        public ViewHolder(View v) {

            super(v);
            ImageTitleTextView = v.findViewById(R.id.ImageNameTextView);
            VolleyImageView = v.findViewById(R.id.VolleyImageView) ;
        }

    }

}
