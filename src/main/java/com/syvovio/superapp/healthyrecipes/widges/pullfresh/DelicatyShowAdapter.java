/*
 * Binds each ShowDelacityInfo of the given list to a row, reusing recycled rows and filling four
 * text fields from the entry.
 */
package com.syvovio.superapp.healthyrecipes.widges.pullfresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.healthyrecipes.bean.ShowDelacityInfo;

import java.util.ArrayList;

/**
 * One row per shared dish: who posted it, when, the text, and its like and comment counts.
 */
public class DelicatyShowAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ShowDelacityInfo> list;

    public DelicatyShowAdapter(Context context, ArrayList<ShowDelacityInfo> list) {
        this.context = context;
        // The list is kept by reference, so the owner can add entries to it and then call
        // notifyDataSetChanged; a null list becomes an empty one that the owner cannot reach.
        this.list = list == null ? new ArrayList<ShowDelacityInfo>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShowDelacityInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getContentid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled row is given; attachToRoot is false, so
            // adding the row is left to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_delicaty_show, parent, false);
        }
        ShowDelacityInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.delicaty_nickname)).setText(info.getNickname());
        ((TextView) convertView.findViewById(R.id.delicaty_time)).setText(info.getPublishtime());
        ((TextView) convertView.findViewById(R.id.delicaty_content)).setText(info.getContent());
        ((TextView) convertView.findViewById(R.id.delicaty_counts)).setText(
                context.getString(R.string.like_comment_counts, info.getCateLikecount(), info.getCatecommentcount()));
        return convertView;
    }
}
