/*
 * A bottom-anchored, full-width dialog fragment that lists gateway devices with their room and
 * online state, and lets the user pick one that is online. The list belongs to the caller, and
 * this fragment reads it and also removes from it. While the view exists, a listener on
 * MqttManager refreshes the rows on online or offline events and removes rows on unbind events. It
 * unregisters in onDismiss. Once the last device is gone, the fragment closes itself. Picking an
 * online row passes it to the CallBack and then dismisses.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.bean.FamilyDevInfo;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;

import java.util.List;

public class GatewayDevsFragment extends DialogFragment {

    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.lv_dev_list)
    ListView mLvDevList;

    private Activity mActivity;
    /**
     * Shared with the caller, not copied, so an unbind removal here also changes the caller's
     * list, and callers' changes show up on the next adapter refresh.
     */
    private final List<FamilyDevInfo> mDevList;
    private DevListAdapter mAdapter;

    private final CallBack mCallBack;

    /**
     * Passing state through the constructor means a fragment rebuilt by the system without these
     * arguments would have a null list and callback.
     */
    public GatewayDevsFragment(Activity activity, List<FamilyDevInfo> devList, CallBack callBack) {
        super();
        mActivity = activity;
        mDevList = devList;
        mCallBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Replaces the constructor's activity with the one actually hosting the fragment, which
        // the adapter and the UI-thread posts use.
        mActivity = getActivity();
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//应用在对Dailog设置内容前
            Window window = getDialog().getWindow();
            if (null != window) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                // A ColorDrawable with no color is transparent, so only the layout's own
                // background shows, flush to the screen edges after the zero padding.
                window.setBackgroundDrawable(new ColorDrawable());
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.gravity = Gravity.BOTTOM;
                window.setAttributes(wl);
            }
        }
        View view = inflater.inflate(R.layout.fragment_gateway_dev, null);
        ButterKnife.bind(this, view);

        mIvClose.setOnClickListener(v -> {
            dismiss();
        });
        mAdapter = new DevListAdapter();
        mLvDevList.setAdapter(mAdapter);
        // Registration happens each time the view is created. The matching unregister is in
        // onDismiss, so events stop once the dialog is closed.
        MqttManager.getMqttManager().registerDevOnOfflineListener(mOnDeviceOnlineListener);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MqttManager.getMqttManager().unRegisterDevOnOfflineListener(mOnDeviceOnlineListener);
    }

    /**
     * Events may come from a non-UI thread, which is why each handler posts its list or adapter
     * work through runOnUiThread.
     */
    OnDeviceOnlineListener mOnDeviceOnlineListener = new OnDeviceOnlineListener() {
        @Override
        public void onUpDeiceList(String sn) {
        }

        @Override
        public void onDeviceOnLine(String sn) {
            refreshDevOnOffLine(sn);
        }

        @Override
        public void onDeviceOffLine(String sn) {
            refreshDevOnOffLine(sn);
        }

        @Override
        public void onDeviceUnbind(String sn) {
            // Removes only the first entry whose sn matches, and an unknown sn changes nothing.
            // The list change and the adapter refresh both run on the UI thread, where the list
            // view reads the list.
            mActivity.runOnUiThread(() -> {
                int index = -1;
                for (int i = 0; i < mDevList.size(); i++) {
                    FamilyDevInfo devInfo = mDevList.get(i);
                    if (devInfo.getSn().equals(sn)) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    mDevList.remove(index);
                    if (mDevList.size() > 0) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        dismiss();
                        ToastUtils.show("智能网关已解除绑定了哦~");
                    }
                }
            });
        }
    };

    /**
     * Refreshes only when the sn belongs to a listed device, and at most once per event. The whole
     * list is redrawn, so every row re-reads its online state.
     */
    private void refreshDevOnOffLine(String sn) {
        for (FamilyDevInfo devInfo : mDevList) {
            if (devInfo.getSn().equals(sn)) {
                mActivity.runOnUiThread(() -> mAdapter.notifyDataSetChanged());
                break;
            }
        }
    }

    /**
     * Reads mDevList live, so after any change to the list notifyDataSetChanged must run on the UI
     * thread.
     */
    class DevListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        private DevListAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }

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
            // Ids are positions, so they change when a row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their looked-up child views in the tag, which saves a
            // findViewById pass each time a row is bound.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gateway_dev, null);
                holder = new ViewHolder();
                holder.iv_dev = convertView.findViewById(R.id.iv_dev);
                holder.tv_dev_name = convertView.findViewById(R.id.tv_dev_name);
                holder.tv_room_name = convertView.findViewById(R.id.tv_room_name);
                holder.tv_online = convertView.findViewById(R.id.tv_online);
                holder.tv_offline = convertView.findViewById(R.id.tv_offline);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FamilyDevInfo devInfo = (FamilyDevInfo) getItem(position);
            // The image key is seven characters of the sn, indexes 3 to 9, so an sn shorter than
            // 10 characters throws here.
            String url = "https://api.example/saserver/dev/getRedirectDevPic?" +
                    "factoryCode=" + devInfo.getSn().substring(3, 10) + "&type=1";
            Glide.with(mActivity).load(url).into(holder.iv_dev);
            holder.tv_dev_name.setText(devInfo.getName());
            holder.tv_room_name.setText(devInfo.getRoomName());

            // Online state is read when the row is bound and captured in the click lambda, so a
            // row that goes online only becomes clickable after the next refresh.
            boolean boolOnline = MqttManager.getMqttManager().isDeviceOnline(devInfo.getSn());
            if (boolOnline){
                holder.tv_dev_name.setTextColor(mActivity.getColor(R.color.color_333333));
                holder.tv_offline.setVisibility(View.GONE);
                holder.tv_online.setVisibility(View.VISIBLE);
            } else {
                holder.tv_dev_name.setTextColor(mActivity.getColor(R.color.c_b4b4b4));
                holder.tv_online.setVisibility(View.GONE);
                holder.tv_offline.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(view -> {
                // Clicks on offline rows do nothing. An online row reports the device before the
                // dialog is dismissed.
                if (boolOnline){
                    mCallBack.onItemClick(devInfo);
                    dismiss();
                }
            });
            return convertView;
        }
    }

    /**
     * Static, so recycled rows hold no reference to the fragment.
     */
    private static class ViewHolder {
        ImageView iv_dev;
        TextView tv_dev_name;
        TextView tv_room_name;
        TextView tv_online;
        TextView tv_offline;
    }

    public interface CallBack {
        void onItemClick(FamilyDevInfo devInfo);
    }
}
