/*
 * Lists wine package names and highlights the row at clickPosition with the selected background
 * and white text, while every other row gets the normal background and text color. getView reuses
 * each row through the ListItemView tag, so findViewById runs only the first time a row is bound.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.PresentSet;

import java.util.List;

/**
 * 酒水套餐的适配器
 */
public class WinePresentSetAdapter extends BaseAdapter {

    /**
     * Public and read on every bind; it starts at 0, so the first package stays highlighted until
     * a caller sets another position and the rows are redrawn.
     */
    public int clickPosition = 0;
    private Context context;
    private LayoutInflater listContainer;
    private int itemViewResoutce;
    private List<PresentSet> listPresentSets;

    public WinePresentSetAdapter(Context context, List<PresentSet> listPresentSets, int resource) {
        this.context = context;
        listContainer = LayoutInflater.from(this.context);
        this.itemViewResoutce = resource;
        this.listPresentSets = listPresentSets;
    }

    @Override
    public int getCount() {
        return listPresentSets.size();
    }

    @Override
    public Object getItem(int position) {
        return listPresentSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = listContainer.inflate(
                    this.itemViewResoutce, null);
            listItemView = new ListItemView();
            listItemView.tvWinePresentSetName = (TextView) convertView
                    .findViewById(R.id.winepresentset_name);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        PresentSet aPresentSet = listPresentSets.get(position);

        // Both branches set the background and the color because a recycled view still carries the
        // styling of the row it last showed.
        if (clickPosition == position) {
            listItemView.tvWinePresentSetName.setBackgroundResource(R.drawable.materialsort_select);
            listItemView.tvWinePresentSetName.setTextColor(Color.WHITE);
        } else {
            listItemView.tvWinePresentSetName.setBackgroundResource(R.drawable.materialsort_normal);
            listItemView.tvWinePresentSetName.setTextColor(Color.parseColor("#333333"));
        }
        listItemView.tvWinePresentSetName.setText(aPresentSet.getWinePresentSetName());

        return convertView;
    }

    /**
     * Holds one row's name TextView and is stored as that row's tag.
     */
    static class ListItemView {
        public TextView tvWinePresentSetName;
    }
}
