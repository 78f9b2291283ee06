/*
 * Feeds a list of DataModel rows into an AdapterView list: getView inflates R.layout.row_item only
 * when no recycled view is offered, caches the row's two child views in a ViewHolder kept as the
 * view's tag, fills in the name and tags the info icon with the row position. Every bound row also
 * plays a slide animation, and its direction depends on the position bound just before, which
 * lastPosition carries from one call to the next.
 */
package com.allania.bb4.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allania.bb4.R;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<DataModel> {

    private ArrayList<DataModel> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        ImageView info;
    }

    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.row_item, data);
        this.dataSet = data;
        this.mContext=context;
    }

    /**
     * Starts at -1 so the first row bound, position 0, counts as moving forward and gets
     * scroll_up.
     */
    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_item, parent, false);
            viewHolder.txtName = convertView.findViewById(R.id.name);
            viewHolder.info = convertView.findViewById(R.id.item_info);


            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Compares with the position bound just before: binding 5 then 3 gives scroll_down, and
        // binding 4 after that gives scroll_up.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.scroll_up : R.anim.scroll_down);
        convertView.startAnimation(animation);
        lastPosition = position;

        viewHolder.txtName.setText(dataModel.getName());
        viewHolder.info.setTag(position);
        return convertView;
    }
}
