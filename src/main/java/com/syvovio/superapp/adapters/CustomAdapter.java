/*
 * Supplies rows for an Android list widget from a list of strings, one text line per row. Either
 * constructor may be used. When no Context was given, the first getView takes the parent's and
 * keeps it for later resource lookups. Each new row view gets a ViewHolder stored in its tag, so
 * recycled views skip the child lookup. getView also refills the holder's detail list with string
 * resources chosen by the row's position.
 */
package com.syvovio.superapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows and getItem returns null.
     */
    private ArrayList<String> dataList;
    /**
     * Null after the one-argument constructor until the first getView fills it from the parent
     * view.
     */
    private Context mContext;


    public CustomAdapter(Context context, ArrayList<String> dataList) {
        mContext = context;
        this.dataList = dataList;
    }

    public CustomAdapter(ArrayList<String> dl) {
        dataList = dl;
    }

    @Override
    public int getCount() {
        // Zero covers a null list, so the widget then asks for no rows at all.
        int count = 0;
        if (dataList != null) {
            count = dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0, since the argument is not used.
        return 0;
    }

    /**
     * Created on the first getView when still null.
     */
    LayoutInflater inflater;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Must run before the inflater and resource lookups below, which both need a Context.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (convertView == null) {
            // neither constructor sets the inflater
            if (inflater == null) {
                inflater = LayoutInflater.from(mContext);
            }
            convertView = inflater.inflate(R.layout.customer_item, null);
            // Child views found here are kept in a holder attached with setTag, so a recycled
            // convertView gets them back through getTag without searching again.
            holder = new ViewHolder();
            holder.serviceItem = (TextView) convertView
                    .findViewById(R.id.customer_content);
            holder.itemDetails = new ArrayList<String>();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Without a list nothing is bound, and a recycled view keeps whatever text it showed
        // before.
        if (dataList != null) {
            holder.serviceItem.setText(dataList.get(position));
            // The holder travels with a recycled view, so details left from its previous position
            // are cleared before this position's are added.
            holder.itemDetails.clear();
            // Positions 0 to 6 each map to a fixed set of string resources; for example, position
            // 2 adds five entries, c3_1 to c3_5. Any other position leaves the list empty.
            switch (position) {
                case 0:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c1_1));
                    break;
                case 1:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c2_1));
                    break;
                case 2:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_1));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_2));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_3));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_4));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c3_5));
                    break;
                case 3:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c4_1));
                    break;
                case 4:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_1));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_2));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_3));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_4));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_a));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_b));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_c));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_d));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_e));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c5_f));
                    break;
                case 5:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_1));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_2));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_3));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_4));
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c6_5));
                    break;
                case 6:
                    holder.itemDetails.add(mContext.getResources().getString(R.string.c7_1));
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Per-row cache: the text view that shows the string, and the detail strings collected for
     * that row's position.
     */
    public final class ViewHolder {
        public TextView serviceItem;
        public ArrayList<String> itemDetails;
    }
}
