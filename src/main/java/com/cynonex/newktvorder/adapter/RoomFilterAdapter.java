/*
 * Shows a list of room-filter names for EvBaseAdapter. createCellView inflates
 * listitem_roomfilter, createCellHolder caches the name and tag views, and bindData writes the
 * name from the inherited dataList and sets the tag's visibility.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonex.newktvorder.R;

import java.util.ArrayList;

public class RoomFilterAdapter extends EvBaseAdapter
{
    public RoomFilterAdapter(Context c, ArrayList dataList){
        super(c, dataList);
    }

    protected EvCellHolder createCellHolder(View cellView)
    {       
        FilterCellHolder holder = new FilterCellHolder();
        
        holder.tvName = (TextView) cellView.findViewById(R.id.roomfilter_item_name);
        holder.vSelectedTag = cellView.findViewById(R.id.roomfilter_item_tag);
        
        return holder;
    }

    protected View bindData(int position, View cellView, ViewGroup parent, EvCellHolder h)
    {
        // Every entry of dataList must be a String, or this cast throws ClassCastException.
        String name = (String) dataList.get(position);
        Boolean isSelected = true;
            
        FilterCellHolder hodel = (FilterCellHolder) h;
        hodel.tvName.setText(name);
        if(isSelected)
        hodel.vSelectedTag.setVisibility(View.VISIBLE);
        else
        hodel.vSelectedTag.setVisibility(View.INVISIBLE);
        
        return cellView;
    }

    public View createCellView()
    {
        return mInflater.inflate(R.layout.listitem_roomfilter, null);
    }
    
    /**
     * The fields are package-private, so they are only set and read inside this package.
     */
    public class FilterCellHolder extends EvCellHolder
    {
        TextView tvName;
        View vSelectedTag;
    }


}
