/*
 * Shows and edits the list of saved Wi-Fi name and password entries, stored as a JSON array string
 * under the SSID_LIST key of SharedPref. initData loads the list and sets up the swipe list:
 * tapping a row opens the editor dialog, and the swipe delete button opens a delete confirmation.
 * Saves and deletions change mWifiSavedList in place, then call updateWiFiList(true), which closes
 * the editor, switches between the list and the empty hint, refreshes the adapter and writes the
 * list back. mEditIndex carries the row being edited from the tap to the editor callbacks, with -1
 * meaning a new entry.
 */
package com.syvovio.superapp.binddevice.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.OpenBluetoothWifiFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.WifiPwdSaveInfo;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.binddevice.view.WifiManagerFragment;
import com.syvovio.superapp.utility.ScreenUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WiFiManagerActivity extends BaseActivity {
    @BindView(R.id.tv_add_wifi_hint)
    TextView mTvAddWifiHint;
    @BindView(R.id.swipe_rv)
    SwipeRecyclerView mSwipeRv;
    WifiManagerFragment mWifiManagerFragment;
    List<WifiPwdSaveInfo> mWifiSavedList;
    MyRvAdapter mAdapter;
    private OpenBluetoothWifiFragment mShowBleOrWifiFragment;
    /**
     * Position of the entry open in the editor, or -1 when adding. It is set before
     * showManagerFragment and read by the editor's save and delete callbacks and by saveWifiInfo.
     */
    int mEditIndex;

    @Override
    public void initData(Bundle bundle) {
        setTitle(getString(R.string.my_wifi));
        // A missing or empty value means nothing has been saved yet, so the list starts empty
        // instead of being parsed.
        String ssidList = SharedPref.getInstance().getString("SSID_LIST", "");
        if (TextUtils.isEmpty(ssidList)) {
            mWifiSavedList = new ArrayList<>();
        } else {
            mWifiSavedList = JSON.parseArray(ssidList, WifiPwdSaveInfo.class);
        }
        mSwipeRv.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRv.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.c_fafafa), -1, ScreenUtil.dp2px(this, 16f)));
        mSwipeRv.setOnItemClickListener((itemView, position) -> {
            mEditIndex = position;
            showManagerFragment(true);
        });
        mSwipeRv.setSwipeMenuCreator((leftMenu, rightMenu, position) -> {
            SwipeMenuItem delMenuItem = new SwipeMenuItem(WiFiManagerActivity.this)
                    .setBackground(R.drawable.bg_right_radius14_solid_red)
                    .setTextColor(0xffffffff)
                    .setText("删除");
            rightMenu.addMenuItem(delMenuItem);
        });
        mSwipeRv.setOnItemMenuClickListener((menuBridge, position) -> {
            menuBridge.closeMenu();
            showDelConfirmDialog(position);
        });
        mAdapter = new MyRvAdapter();
        mSwipeRv.setAdapter(mAdapter);
        // Passes false because nothing has changed yet. Only the list or empty hint visibility is
        // set, with no adapter refresh and no write back.
        updateWiFiList(false);
        loadingComplete();
    }

    private void showManagerFragment(boolean isEdit) {
        mWifiManagerFragment = new WifiManagerFragment();
        mWifiManagerFragment.setCallBack(new WifiManagerFragment.CallBack() {
            @Override
            public void onSave(WifiPwdSaveInfo info) {
                // Looks for a saved entry with the same name, using an exact, case-sensitive match
                // and stopping at the first hit.
                int index = -1;
                for (int i = 0; i < mWifiSavedList.size(); i++) {
                    if (info.getName().equals(mWifiSavedList.get(i).getName())) {
                        index = i;
                        break;
                    }
                }
                // A name clash with a different entry asks before overwriting; a match on the
                // edited entry itself, or no match, saves directly. For example, when adding
                // (mEditIndex -1), a name already stored at index 1 gives index 1, which differs
                // from -1, so the dialog is shown.
                if (index > -1 && index != mEditIndex) {
                    showUpdateConfirmDialog(info, index);
                } else {
                    saveWifiInfo(info, index);
                }
            }

            @Override
            public void onDel() {
                showDelConfirmDialog(mEditIndex);
            }
        });
        Bundle data = new Bundle();
        data.putBoolean(WifiManagerFragment.IS_EDIT, isEdit);
        if (isEdit) {
            // Editing pre-fills the stored name and password; adding pre-fills only the current
            // Wi-Fi name from WifiGlobalManager.
            data.putString(WifiManagerFragment.WIFI_NAME, mWifiSavedList.get(mEditIndex).getName());
            data.putString(WifiManagerFragment.WIFI_K, mWifiSavedList.get(mEditIndex).getPassword());
        } else {
            data.putString(WifiManagerFragment.WIFI_NAME, WifiGlobalManager.getInstance().getWifiName());
        }
        mWifiManagerFragment.setArguments(data);
        mWifiManagerFragment.show(getSupportFragmentManager(), "show");
    }

    /**
     * index is the position of a same-named entry, or -1. When editing, the edited slot takes the
     * new info and any other same-named entry is removed: with [A, B, C], editing C into A gives
     * index 0, so set(2) yields [A, B, A'] and remove(0) yields [B, A']. When adding, a same-named
     * entry is overwritten in place, otherwise the info is appended.
     */
    private void saveWifiInfo(WifiPwdSaveInfo info, int index) {
        if (mEditIndex > -1) {
            mWifiSavedList.set(mEditIndex, info);
            if (index > -1 && index != mEditIndex) {
                mWifiSavedList.remove(index);
            }
        } else {
            if (index > -1) {
                mWifiSavedList.set(index, info);
            } else {
                mWifiSavedList.add(info);
            }
        }
        // Writes the list back, refreshes the rows and closes the editor.
        updateWiFiList(true);
        showToast("保存成功");
    }

    private void showUpdateConfirmDialog(WifiPwdSaveInfo info, int index) {
        View confirmDialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        confirmDialogLayout.findViewById(R.id.ll_two_text).setVisibility(View.GONE);
        TextView onlyOneTv = confirmDialogLayout.findViewById(R.id.tv_only_one);
        onlyOneTv.setText(String.format(Locale.getDefault(), "已存在同名WIFI“%s”是否更新密码信息", info.getName()));
        onlyOneTv.setVisibility(View.VISIBLE);
        TextView confirmTv = confirmDialogLayout.findViewById(R.id.dialog_reset);
        confirmTv.setText("更新密码");
        AlertDialog confirmDialog = new AlertDialog.Builder(this, R.style.comm_dialog_radius14_width83)
                .setView(confirmDialogLayout)
                .setCancelable(false)
                .create();
        // The dialog cannot be cancelled by back or outside taps, so only these two buttons close
        // it; cancel leaves the list and the editor as they were.
        confirmDialogLayout.findViewById(R.id.dialog_cancel).setOnClickListener(view -> confirmDialog.dismiss());
        confirmTv.setOnClickListener(view -> {
            confirmDialog.dismiss();
            saveWifiInfo(info, index);
        });
        confirmDialog.show();
    }

    /**
     * position comes either from the swipe menu or from the editor's delete callback through
     * mEditIndex.
     */
    private void showDelConfirmDialog(int position) {
        View confirmDialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        confirmDialogLayout.findViewById(R.id.ll_two_text).setVisibility(View.GONE);
        TextView onlyOneTv = confirmDialogLayout.findViewById(R.id.tv_only_one);
        onlyOneTv.setText(R.string.del_wifi_confirm);
        onlyOneTv.setVisibility(View.VISIBLE);
        TextView confirmTv = confirmDialogLayout.findViewById(R.id.dialog_reset);
        confirmTv.setText(R.string.delete_devices);
        AlertDialog confirmDialog = new AlertDialog.Builder(this, R.style.comm_dialog_radius14_width83)
                .setView(confirmDialogLayout)
                .setCancelable(false)
                .create();
        confirmDialogLayout.findViewById(R.id.dialog_cancel).setOnClickListener(view -> confirmDialog.dismiss());
        confirmTv.setOnClickListener(view -> {
            confirmDialog.dismiss();
            // Removes only when position is still inside the list. updateWiFiList runs either way,
            // which also closes the editor if it is open.
            if (mWifiSavedList.size() > position) {
                mWifiSavedList.remove(position);
            }
            updateWiFiList(true);
        });
        confirmDialog.show();
    }

    private void updateWiFiList(boolean needSave) {
        // Dismisses the editor only if it exists and is showing, so the swipe delete path, with no
        // editor open, skips this.
        if (mWifiManagerFragment != null && mWifiManagerFragment.getDialog() != null && mWifiManagerFragment.getDialog().isShowing()) {
            mWifiManagerFragment.dismiss();
        }
        if (mWifiSavedList != null && mWifiSavedList.size() > 0) {
            mTvAddWifiHint.setVisibility(View.GONE);
            mSwipeRv.setVisibility(View.VISIBLE);
        } else {
            mSwipeRv.setVisibility(View.GONE);
            mTvAddWifiHint.setVisibility(View.VISIBLE);
        }
        if (needSave) {
            mAdapter.notifyDataSetChanged();
            // An emptied list is stored as an empty string, which initData reads back as a new
            // empty list.
            SharedPref.getInstance().putString("SSID_LIST",
                    mWifiSavedList != null && mWifiSavedList.size() > 0 ? JSON.toJSONString(mWifiSavedList) : "");
        }
    }

    @OnClick(R.id.tv_add_wifi)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_add_wifi) {
            // Once 10 entries are stored, further adds only show a toast.
            if (mWifiSavedList.size() < 10) {
                // Location is checked before Wi-Fi; a failing check sends the user towards the
                // matching settings screen instead of opening the editor.
                boolean locationIsOpen = WifiGlobalManager.getInstance().getGpsIsOpen();
                if (!locationIsOpen) {
                    showOpenWiFiGpsTip();
                } else {
                    if (!WifiGlobalManager.getInstance().isEnable()) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        return;
                    }
                    // -1 marks the editor as adding, which both the name clash check and
                    // saveWifiInfo rely on.
                    mEditIndex = -1;
                    showManagerFragment(false);
                }
            } else {
                showToast("已达存储上限");
            }
        }
    }

    /**
     * Shows the prompt in its GPS mode. Confirming dismisses it and opens the system location
     * settings, while cancelling does nothing.
     */
    public void showOpenWiFiGpsTip() {
        mShowBleOrWifiFragment = new OpenBluetoothWifiFragment();
        Bundle additionalBundle = new Bundle();
        mShowBleOrWifiFragment.setCallBack(new OpenBluetoothWifiFragment.CallBack() {
            @Override
            public void onClick() {
                mShowBleOrWifiFragment.dismiss();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

            @Override
            public void onCancle() {

            }
        });
        additionalBundle.putString("TYPE", "TYPE_GPS");
        mShowBleOrWifiFragment.setArguments(additionalBundle);
        mShowBleOrWifiFragment.show(getSupportFragmentManager(), "TYPE_GPS");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_manager;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_saved_wifi_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_saved_wifi_name = itemView.findViewById(R.id.tv_saved_wifi_name);
        }
    }

    class MyRvAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(WiFiManagerActivity.this).inflate(R.layout.item_wifi_manager, null));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Rows show only the saved name; the password is not bound here.
            holder.tv_saved_wifi_name.setText(mWifiSavedList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mWifiSavedList == null ? 0 : mWifiSavedList.size();
        }
    }
}
