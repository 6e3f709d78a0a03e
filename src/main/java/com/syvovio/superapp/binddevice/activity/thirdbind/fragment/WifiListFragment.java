/*
 * Lets the user pick the home Wi-Fi for binding from a full-width bottom dialog. Each rebuild of
 * the list asks WifiGlobalManager for a scan and reads its current results. It drops nameless
 * networks and the device's own hotspot, merges repeats within each band, sorts the entries, and
 * refills the shared mWifiList that the adapter shows. The list is built once when the view is
 * created, and again each time the registered change listener fires, until onDestroy removes the
 * listener. Picking a 2.4G network, or the hotspot entry, closes the dialog and reports through
 * CallBack.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.bean.WifiInfoItem;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:配网时选择家庭Wi-Fi的底部弹框。列表里不显示设备自己的热点；
 * 参数 SHOWHOTSPOT 为 false 时隐藏“使用手机热点”入口（默认显示）。
 */
public class WifiListFragment extends DialogFragment {

    public static final String SHOWHOTSPOT = "SHOWHOTSPOT";

    /**
     * 设备标识（sn/序列号/子分类），名称中含有它的Wi-Fi是设备自己的热点，不列出
     */
    private String mDeviceId;
    /**
     * Set through setCallBack before the dialog is shown. Without one, a pick or the hotspot entry
     * only closes the dialog.
     */
    private CallBack mCallBack;
    private WifiAdapter mAdapter;
    /**
     * The one list the adapter holds by reference. processWifiList clears and refills it in place
     * rather than replacing it, so the adapter always sees the current entries.
     */
    private List<WifiInfoItem> mWifiList = new ArrayList<>();
    /**
     * Fresh scan results rebuild the list. The listener is removed again in onDestroy.
     */
    private WifiGlobalManager.WifiChangeLisenter mChangeListener = (isScussess, scanResults) -> {
        processWifiList();
    };

    /**
     * Used by the fragment manager when it re-creates the dialog; no device is filtered then.
     */
    public WifiListFragment() {
    }

    public WifiListFragment(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                // Full width and bottom-aligned, so the dialog reads as a bottom sheet.
                window.getDecorView().setPadding(0, 0, 0, 0);
                // A ColorDrawable created with no colour is fully transparent, so only the
                // layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable());
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
        View root = inflater.inflate(R.layout.fragment_wifi_list, container, false);
        // No arguments at all, or arguments without SHOWHOTSPOT, both leave the hotspot entry
        // visible. Only an explicit false hides it.
        boolean showHotSpot = getArguments() == null || getArguments().getBoolean(SHOWHOTSPOT, true);
        View hotSpot = root.findViewById(R.id.tv_hotspot);
        hotSpot.setVisibility(showHotSpot ? View.VISIBLE : View.GONE);
        hotSpot.setOnClickListener(v -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.onHotSpotClcik();
            }
        });
        root.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());

        RecyclerView rvWifiList = root.findViewById(R.id.rv_wifi_list);
        rvWifiList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new WifiAdapter(getContext(), mWifiList);
        // 5G rows ignore taps; a pick is handed to the caller and closes the list.
        mAdapter.setItemClickLisenter((view, position) -> {
            WifiInfoItem item = mWifiList.get(position);
            if (item.is5G()) {
                return;
            }
            dismiss();
            if (mCallBack != null) {
                mCallBack.onItemClick(item);
            }
        });
        rvWifiList.setAdapter(mAdapter);
        // Fills the list straight away from the results already at hand. The listener registered
        // next rebuilds it whenever the manager reports a scan.
        processWifiList();
        WifiGlobalManager.getInstance().registerWifiChangeLisenter(mChangeListener);
        return root;
    }

    private void processWifiList() {
        // getWifiList is read straight after this call without waiting for the scan to finish.
        // Newer results come in later through mChangeListener.
        WifiGlobalManager.getInstance().startScan();
        List<ScanResult> scanResults = WifiGlobalManager.getInstance().getWifiList();
        List<WifiInfoItem> list = new ArrayList<>();
        for (ScanResult result : scanResults) {
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            // 设备自己的热点不能作为家庭Wi-Fi
            if (!TextUtils.isEmpty(mDeviceId) && result.SSID.contains(mDeviceId)) {
                continue;
            }
            WifiInfoItem infoItem = new WifiInfoItem();
            infoItem.setName(result.SSID);
            // Only frequencies strictly between 4900 and 5900 MHz count as 5G. For example, 5180
            // gives true, 2437 gives false, and 5955 also gives false.
            infoItem.setIs5G(result.frequency > 4900 && result.frequency < 5900);
            // Maps the dBm level onto 0 to 3. onBindViewHolder draws this with three icons, and
            // levels 0 and 1 share the weakest one.
            infoItem.setWifiSign(WifiManager.calculateSignalLevel(result.level, 4));
            infoItem.setEncryption(WifiGlobalManager.getInstance().isEncryption(result));
            infoItem.setMac(result.BSSID);
            // One SSID seen from several access points appears once per band; the first result
            // keeps its signal and MAC.
            boolean exist = false;
            for (WifiInfoItem info : list) {
                // Example: "Home" seen at 2412 and 2462 MHz keeps one entry, while "Home" seen at
                // 2412 and 5180 MHz keeps two, one per band.
                if (info.getName().equals(infoItem.getName()) && info.is5G() == infoItem.is5G()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                list.add(infoItem);
            }
        }
        // 非5G在前，信号强的在前
        java.util.Collections.sort(list, (o1, o2) -> {
            if (o1.is5G() != o2.is5G()) {
                // Example: A (2.4G, level 3), B (5G, level 3) and C (2.4G, level 1) sort as A, C,
                // B. Subtracting the levels cannot overflow, since they range only from 0 to 3.
                return o1.is5G() ? 1 : -1;
            }
            return o2.getWifiSign() - o1.getWifiSign();
        });
        mWifiList.clear();
        mWifiList.addAll(list);
        // Redraws every row, because the whole list has been replaced at once.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, so later scan results no longer rebuild this dialog's
        // list.
        WifiGlobalManager.getInstance().unRegisterListener(mChangeListener);
        super.onDestroy();
    }

    public interface CallBack {
        void onItemClick(WifiInfoItem item);

        void onHotSpotClcik();
    }

    /**
     * Row tap reported by WifiAdapter, carrying the adapter position at the moment of the tap.
     */
    public interface OnItemClickLisenter {
        void click(View view, int position);
    }

    /**
     * Shows the list it was given by reference, so changes need notifyDataSetChanged.
     */
    class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.ItemHolder> {

        private Context context;
        private List<WifiInfoItem> list;
        private OnItemClickLisenter mItemClickLisenter;

        WifiAdapter(Context context, List<WifiInfoItem> list) {
            this.context = context;
            this.list = list;
        }

        void setItemClickLisenter(OnItemClickLisenter itemClickLisenter) {
            mItemClickLisenter = itemClickLisenter;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_wifi_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            WifiInfoItem item = list.get(position);
            holder.tvName.setText(item.getName());
            if (item.getWifiSign() <= 1) {
                holder.ivSign.setImageResource(R.drawable.wifi_strength1);
            } else if (item.getWifiSign() == 2) {
                holder.ivSign.setImageResource(R.drawable.wifi_strength2);
            } else {
                holder.ivSign.setImageResource(R.drawable.wifi_strength3);
            }
            holder.ivLock.setVisibility(item.isEncryption() ? View.VISIBLE : View.INVISIBLE);
            // 5G rows are greyed out, they cannot be used for binding.
            holder.tvName.setTextColor(context.getResources().getColor(item.is5G() ? R.color.FF999999 : R.color.color_333333));
            holder.tv5g.setVisibility(item.is5G() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (mItemClickLisenter != null) {
                    // The position is read at tap time rather than bind time, so a row still maps
                    // to its current item after the list has been refilled.
                    mItemClickLisenter.click(v, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tv5g;
            ImageView ivSign;
            ImageView ivLock;

            ItemHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tv5g = itemView.findViewById(R.id.tv_5g);
                ivSign = itemView.findViewById(R.id.iv_sign);
                ivLock = itemView.findViewById(R.id.iv_lock);
            }
        }
    }
}
