/*
 * Binds DataAdapter items into R.layout.user rows for a RecyclerView, working like
 * RecyclerViewAdapter but with the profile drawable as placeholder. onCreateViewHolder inflates a
 * row whose ViewHolder caches the title text and network image. onBindViewHolder sets the title
 * and starts a Volley image load through the loader from ImageAdapter.getInstance(context).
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

public class UserViewAdapter extends RecyclerView.Adapter<UserViewAdapter.ViewHolder> {

    List<DataAdapter> dataAdapters;
    ImageLoader imageLoader ;
    Context context;

    public UserViewAdapter(List<DataAdapter> dataAdapters, Context context){

        super();
        this.dataAdapters = dataAdapters;
        this.context = context;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        DataAdapter dataAdapterOBJ =  dataAdapters.get(position);

        imageLoader = ImageAdapter.getInstance(context).getImageLoader();

        // The profile drawable shows until the image arrives and also when the request fails; it
        // is set before setImageUrl so this load uses it.
        viewHolder.VolleyImageView.setDefaultImageResId(R.drawable.profile);//Before loading server image the default showing image.
        viewHolder.VolleyImageView.setErrorImageResId(R.drawable.profile);//Error image if requested image dose not found on server.

        viewHolder.VolleyImageView.setImageUrl(dataAdapterOBJ.getImageUrl(), imageLoader);

        viewHolder.ImageTitleTextView.setText(dataAdapterOBJ.getImageTitle());

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so an empty list gives zero rows.
        return dataAdapters.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public TextView ImageTitleTextView;
        public NetworkImageView VolleyImageView ;

        public ViewHolder(View v) {

            super(v);
            // Both ids are looked up once per inflated row, not on every bind.
            ImageTitleTextView = v.findViewById(R.id.ImageNameTextView);
            VolleyImageView = v.findViewById(R.id.VolleyImageView) ;
        }

    }

}
