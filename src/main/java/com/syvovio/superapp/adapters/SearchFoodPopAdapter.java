/*
 * Lists the selected food items in a popup, one text row per item showing its food name. getView
 * inflates a fresh row view on every call and does not use convertView.
 */
package com.syvovio.superapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;

import java.util.List;

/**
 * 用于在弹窗中显示所选食材的名称。
 */
@SuppressLint("ViewHolder")
public class SearchFoodPopAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MangerFoodBean> selectedFoods;

    public SearchFoodPopAdapter(List<MangerFoodBean> selectedFoods, Context context) {
        this.selectedFoods = selectedFoods;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return selectedFoods.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedFoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<MangerFoodBean> Foods) {
        // The old list is emptied in place before being replaced, so any other code holding it
        // sees it cleared. Passing the same list object back leaves the adapter empty. No redraw
        // is triggered here, so the caller must notify the widget.
        if (selectedFoods != null) {
            selectedFoods.clear();
        }
        selectedFoods = Foods;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.food_search_pop_detail_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.food_name);
        textView.setText(selectedFoods.get(position).getFoodName());
        return view;
    }
}
