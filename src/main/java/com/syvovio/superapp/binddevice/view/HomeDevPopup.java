/*
 * Shows a popup from MainActivity that lists DeviceInfo entries, with the number of entries in its
 * title. setDevList copies the given devices into mDevList, which the inner adapter reads, and
 * then refreshes both the title and the rows. Each row's add button dismisses the popup and hands
 * that device's SN to MatchDeviceUtil. The ignore button only dismisses the popup.
 */
package com.syvovio.superapp.binddevice.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrazo.bean.DeviceInfo;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.main.MainActivity;

import java.util.ArrayList;

/**
 * Bottom popup on the home page listing the new devices found nearby. "Add" starts the binding of
 * that device as if its SN had been scanned; "Ignore" closes the popup.
 */
public class HomeDevPopup extends PopupWindow {
    private final MainActivity mActivity;
    /**
     * The popup's own copy of the devices. The adapter reads this list directly, so any change to
     * it must be followed by notifyDataSetChanged.
     */
    private final ArrayList<DeviceInfo> mDevList = new ArrayList<>();
    private final DevAdapter mAdapter = new DevAdapter();
    private final TextView mTvTitle;

    public HomeDevPopup(MainActivity activity) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_home_dev, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mTvTitle = view.findViewById(R.id.tv_home_dev_title);
        ListView lvDevs = view.findViewById(R.id.lv_home_devs);
        lvDevs.setAdapter(mAdapter);
        view.findViewById(R.id.tv_home_dev_ignore).setOnClickListener(v -> dismiss());
    }

    public void setDevList(ArrayList<DeviceInfo> devList) {
        // The list is cleared first, so a null argument leaves the popup empty with a count of 0
        // in the title.
        mDevList.clear();
        if (devList != null) {
            mDevList.addAll(devList);
        }
        mTvTitle.setText(mActivity.getString(R.string.home_dev_found, mDevList.size()));
        mAdapter.notifyDataSetChanged();
    }

    private void addDevice(DeviceInfo info) {
        // The popup closes before binding starts for the device's SN.
        dismiss();
        new MatchDeviceUtil(mActivity).MyScanAndConfigNetwork(info.getSn());
    }

    private class DevAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDevList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows may be recycled, so the name, the picture and the add listener are all set
            // again below for the current position. Without this, a reused row would keep acting
            // on the device it showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_dev_popup, parent, false);
            }
            DeviceInfo info = mDevList.get(position);
            TextView tvName = convertView.findViewById(R.id.tv_home_dev_name);
            ImageView ivPic = convertView.findViewById(R.id.iv_home_dev_pic);
            tvName.setText(info.getDm_name());
            // ic_device_default is shown while the device picture loads.
            Glide.with(mActivity).load(info.getDevPic()).placeholder(R.drawable.ic_device_default).into(ivPic);
            // The lambda captures this row's info, so each add button binds the device that is
            // shown in its row.
            convertView.findViewById(R.id.tv_home_dev_add).setOnClickListener(v -> addDevice(info));
            return convertView;
        }
    }
}
