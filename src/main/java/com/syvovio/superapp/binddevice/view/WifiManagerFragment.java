/*
 * Bottom-sheet dialog for picking a Wi-Fi network and entering its password, in add mode or edit
 * mode as chosen by the IS_EDIT argument. mWifiInfo holds the network being shown:
 * addWifiMatchView fills it from WifiGlobalManager's current connection, a tap on a list row
 * replaces it, and wifiAttrMatchView redraws the name, 5 GHz hint, password row and save state
 * from it. processWifiList rebuilds mWifiList, which the adapter shares, from a scan, then
 * deduplicates and sorts it. Saves and deletes go out through CallBack; listeners registered in
 * onCreateView are removed in onDestroy, and the polling timer is cancelled on dismiss.
 */
package com.syvovio.superapp.binddevice.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.WiFiManagerActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.WifiListFragment;
import com.syvovio.superapp.binddevice.bean.WifiInfoItem;
import com.syvovio.superapp.binddevice.bean.WifiPwdSaveInfo;
import com.syvovio.superapp.binddevice.utils.TimerUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.cache.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class WifiManagerFragment extends DialogFragment {
    /**
     * Argument keys: WIFI_NAME is the network name, WIFI_K the stored password read only in edit
     * mode, and IS_EDIT picks edit mode over add mode.
     */
    public static String WIFI_NAME = "WIFI_NAME";
    public static String WIFI_K = "WIFI_K";
    public static String IS_EDIT = "IS_EDIT";
    /**
     * Set in onCreateView by casting the host activity, so this fragment must be shown from a
     * WiFiManagerActivity; it is used to show the location tip.
     */
    WiFiManagerActivity mActivity;
    @BindView(R.id.tv_action_title)
    TextView mTvActionTitle;
    @BindView(R.id.tv_save_wifi)
    TextView mTvSaveWifi;
    @BindView(R.id.ll_wifi_info)
    LinearLayout mLlWifiInfo;
    @BindView(R.id.tv_wifi_change)
    TextView mTvWifiChange;
    @BindView(R.id.tv_wifi_name)
    TextView mTvWifiName;
    @BindView(R.id.ll_5g_hint)
    LinearLayout mLl5gHint;
    @BindView(R.id.ll_wifi_pwd)
    LinearLayout mLlWifiPwd;
    @BindView(R.id.et_wifi_pwd)
    EditText mEtWifiPwd;
    @BindView(R.id.cb_show_pwd)
    CheckBox mCbShowPwd;
    @BindView(R.id.tv_pwd_hint)
    TextView mTvPwdHint;
    @BindView(R.id.rv_wifi_list)
    RecyclerView mRvWifiList;
    @BindView(R.id.tv_del_wifi)
    TextView mTvDelWifi;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;

    private CallBack mCallBack;
    private WifiListAdapter mListAdapter;
    /**
     * Drives the once-a-second poll for a network name started in addWifiMatchName.
     */
    private TimerUtil mTimer = new TimerUtil();
    /**
     * The network currently shown and checked for saving; a list tap replaces it, otherwise it is
     * changed in place.
     */
    private WifiInfoItem mWifiInfo;
    /**
     * The same list object the adapter renders, so processWifiList must refill it in place rather
     * than replace it.
     */
    private List<WifiInfoItem> mWifiList = new ArrayList<>();
    /**
     * Rescans and rebuilds the list whenever WifiGlobalManager reports a Wi-Fi change; the
     * listener's arguments are ignored.
     */
    private WifiGlobalManager.WifiChangeLisenter mChangeListener = (isEnable, snList) -> {
        processWifiList();
    };

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style without a title; onCreateView then pins the window to the bottom at
        // full width and content height.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops any pending name poll once the dialog closes.
        mTimer.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (WiFiManagerActivity) getActivity();
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//弹窗隐藏标题栏
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                // An empty ColorDrawable replaces the default dialog background, so only the
                // layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable());
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
        View root = inflater.inflate(R.layout.fragment_wifi_manager, null);
        ButterKnife.bind(this, root);
        // A fresh item each time the view is created; edit mode fills it from the arguments, add
        // mode from the current connection.
        mWifiInfo = new WifiInfoItem();
        String wifiName = null;
        if (getArguments() != null) {
            wifiName = getArguments().getString(WIFI_NAME);
            boolean isEdit = getArguments().getBoolean(IS_EDIT);
            // Edit mode: the title changes, delete is shown, switching network is hidden, and the
            // network counts as encrypted only when a non-empty stored password was passed.
            if (isEdit) {
                mTvActionTitle.setText(R.string.edit_wifi);
                mTvDelWifi.setVisibility(View.VISIBLE);
                mTvWifiChange.setVisibility(View.GONE);
                String k = getArguments().getString(WIFI_K);
                mEtWifiPwd.setText(k);
                mWifiInfo.setName(wifiName);
                mWifiInfo.setEncryption(!TextUtils.isEmpty(k));
                wifiAttrMatchView();
            } else {
                // Add mode: starts from the passed name, falls back to polling, and follows later
                // connection changes, skipping a name equal to the one already shown.
                addWifiMatchName(wifiName);
                WifiGlobalManager.getInstance().registerNetworkStateListener(s -> {
                    if (!s.equals(mWifiInfo.getName())) {
                        addWifiMatchView(s);
                    }
                });
            }
        }


        mEtWifiPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pws = s.toString();
                // The same save rule as wifiAttrMatchView, run again on each keystroke. For
                // example, an encrypted network with 7 characters stays disabled and becomes
                // enabled at the 8th. This only ever hides the hint; a save tap is what shows it.
                mTvSaveWifi.setEnabled(!mWifiInfo.is5G() && (!mWifiInfo.isEncryption() || pws.length() >= 8));
                if (pws.length() >= 8) {
                    mTvPwdHint.setVisibility(View.GONE);
                }

                mIvClear.setVisibility(pws.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRvWifiList.setLayoutManager(new LinearLayoutManager(getContext()));
        mListAdapter = new WifiListAdapter(getContext(), mWifiList);
        // Tapping a 5 GHz row does nothing. Any other row becomes mWifiInfo and the view swaps
        // from the list back to the info panel, keeping the typed password text.
        mListAdapter.setItemClickLisenter((view, position) -> {
            if (!mWifiList.get(position).is5G()) {
                mWifiInfo = mWifiList.get(position);
                wifiAttrMatchView();
                mRvWifiList.setVisibility(View.GONE);
                mLlWifiInfo.setVisibility(View.VISIBLE);
            }
        });
        mRvWifiList.setAdapter(mListAdapter);
        // The first fill happens before the change listener is registered, so the list has content
        // even if no change event ever arrives.
        processWifiList();
        WifiGlobalManager.getInstance().registerWifiChangeLisenter(mChangeListener);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            boolean isEdit = getArguments().getBoolean(IS_EDIT);
            if (!isEdit) {
                // In add mode, coming back to the dialog, for example from the system Wi-Fi
                // settings opened by tv_wifi_change, re-reads the current connection.
                addWifiMatchView(WifiGlobalManager.getInstance().getWifiName());
            }
        }
    }

    /**
     * Shows the given name at once. If it is empty, asks WifiGlobalManager for a name once a
     * second and stops at the first non-empty one, or once the timer's time value exceeds 4,
     * leaving the empty name shown.
     */
    private void addWifiMatchName(String wifiName) {
        addWifiMatchView(wifiName);
        if (TextUtils.isEmpty(wifiName)) {
            mTimer.interval(1000, time -> {
                String name = WifiGlobalManager.getInstance().getWifiName();
                if (!TextUtils.isEmpty(name)) {
                    mTimer.cancel();
                    addWifiMatchView(name);
                } else if (time > 4) {
                    mTimer.cancel();
                }
            });
        }
    }

    /**
     * 按WiFi名称更新当前WiFi信息（5G、是否加密）并刷新界面
     */
    private void addWifiMatchView(String name) {
        // An empty name means no connection, so the item is marked not 5 GHz and encrypted; the
        // password row then shows and saving needs 8 characters. A non-empty name takes both flags
        // from the current connection.
        boolean isEmptyName = TextUtils.isEmpty(name);
        mWifiInfo.setName(name);
        mWifiInfo.setIs5G(!isEmptyName && WifiGlobalManager.getInstance().isWifi5G());
        mWifiInfo.setEncryption(isEmptyName || !WifiGlobalManager.getInstance().isCurWifiOpen());
        wifiAttrMatchView();
    }

    /**
     * Redraws everything from mWifiInfo and resets the password hint to hidden. The link reads
     * connect when there is no name and switch otherwise. Saving is enabled only for a network
     * that is not 5 GHz and is either open or has a password of at least 8 characters: an open 2.4
     * GHz network with an empty field is enabled, an encrypted one with "abc123" is disabled.
     */
    private void wifiAttrMatchView() {
        mTvWifiChange.setText(TextUtils.isEmpty(mWifiInfo.getName()) ? "去连接" : "切换Wi-Fi");
        mTvWifiName.setText(mWifiInfo.getName());
        mTvPwdHint.setVisibility(View.GONE);
        mLl5gHint.setVisibility(mWifiInfo.is5G() ? View.VISIBLE : View.GONE);
        mLlWifiPwd.setVisibility(mWifiInfo.isEncryption() ? View.VISIBLE : View.GONE);
        int length = mEtWifiPwd.getText().toString().length();
        mIvClear.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        mTvSaveWifi.setEnabled(!mWifiInfo.is5G() && (!mWifiInfo.isEncryption() || length >= 8));
    }

    @OnClick({R.id.img_close, R.id.tv_wifi_change, R.id.iv_clear, R.id.ll_show_pwd, R.id.ll_mask_save, R.id.tv_del_wifi})
    public void onViewClicked(View view) {
        // wifiPwd stays empty unless the network is encrypted, so an open network is saved with an
        // empty password.
        String wifiPwd = "";
        String wifiName = "";
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.iv_clear:
                mEtWifiPwd.setText("");
                break;
            case R.id.ll_show_pwd:
                // The tap lands on the surrounding row, so the checkbox is toggled by hand. The
                // text then switches between plain and masked, and the cursor moves to the end of
                // the text.
                mCbShowPwd.setChecked(!mCbShowPwd.isChecked());
                mEtWifiPwd.setTransformationMethod(mCbShowPwd.isChecked() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                mEtWifiPwd.setSelection(mEtWifiPwd.getText().toString().length());
                break;
            case R.id.ll_mask_save:
                // Save checks run in this order: 5 GHz, disabled save, empty name, empty password.
                // The first one that fails gives feedback and stops the save.
                if (mWifiInfo.is5G()) {
                    ToastUtils.show("可能是5GHz网络，暂无法保存");
                    break;
                }
                // A tap on a disabled save is the only place the short-password hint is shown.
                if (!mTvSaveWifi.isEnabled()) {
                    if (mWifiInfo.isEncryption() && mEtWifiPwd.getText().toString().length() < 8) {
                        mTvPwdHint.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // The name is read from the displayed text, which wifiAttrMatchView keeps equal to
                // mWifiInfo's name.
                wifiName = mTvWifiName.getText().toString();
                if (TextUtils.isEmpty(wifiName)) {
                    ToastUtils.show("请开启“定位”、“WiFi”后重试");
                    break;
                }
                if (mWifiInfo.isEncryption()) {
                    wifiPwd = mEtWifiPwd.getText().toString();
                    if (TextUtils.isEmpty(wifiPwd)) {
                        ToastUtils.show(R.string.firstpassword);
                        break;
                    }
                }
                WifiPwdSaveInfo saveInfo = new WifiPwdSaveInfo();
                saveInfo.setName(wifiName);
                saveInfo.setPassword(wifiPwd);
                // Without a callback, the save tap builds the info and then drops it.
                if (mCallBack != null) {
                    mCallBack.onSave(saveInfo);
                }
                break;
            case R.id.tv_del_wifi:
                // Forwards deletion to the callback set by setCallBack.
                mCallBack.onDel();
                break;
            case R.id.tv_wifi_change:
                // Location must be on first. Without it the activity shows its tip, and no list or
                // settings page opens.
                if (!WifiGlobalManager.getInstance().getGpsIsOpen()) {
                    mActivity.showOpenWiFiGpsTip();
                    return;
                }
                // With Wi-Fi off or no current network, the user is sent to the system Wi-Fi
                // settings; otherwise the list is rescanned and shown in place of the info panel.
                if (!WifiGlobalManager.getInstance().isEnable() || TextUtils.isEmpty(mWifiInfo.getName())) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    processWifiList();
                    mLlWifiInfo.setVisibility(View.GONE);
                    mRvWifiList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Starts a scan, then reads WifiGlobalManager's result list and turns each result that has a
     * name into an item; hidden networks with an empty SSID are skipped.
     */
    private void processWifiList() {
        WifiGlobalManager.getInstance().startScan();
        List<ScanResult> preWifiList = WifiGlobalManager.getInstance().getWifiList();
        List<WifiInfoItem> wifiItems = new ArrayList<>();
        for (int i = 0; i < preWifiList.size(); i++) {
            ScanResult item = preWifiList.get(i);
            WifiInfoItem infoItem = new WifiInfoItem();
            if (TextUtils.isEmpty(item.SSID)) {
                continue;
            }
            infoItem.setName(item.SSID);
            // A frequency strictly between 4900 and 5900 MHz counts as 5 GHz: 5180 does, 2437 does
            // not.
            infoItem.setIs5G(item.frequency > 4900 && item.frequency < 5900);
            // Gives 0 to 3 bars. The adapter shows the first two icons for 1 and 2, and the third
            // icon for any other value, including 0.
            infoItem.setWifiSign(WifiManager.calculateSignalLevel(item.level, 4));
            infoItem.setEncryption(WifiGlobalManager.getInstance().isEncryption(item));
            // Each call reads and parses the saved list again, once per scan result.
            infoItem.setSaved(getIsSaved(item.SSID));
            infoItem.setMac(item.BSSID);
            // When two results share a name and band, only the first one seen is kept, with its
            // signal and BSSID. The same name on 2.4 and 5 GHz stays as two rows.
            if (!getIsExist(infoItem, wifiItems)) {
                wifiItems.add(infoItem);
            }
        }
        // Sort order: non-5 GHz before 5 GHz (false sorts before true), then saved before unsaved,
        // then stronger signal first, then name ascending. For example, saved "Home" with 1 bar,
        // unsaved "Cafe" with 3 bars and a 5 GHz "Home" come out as Home, Cafe, 5 GHz Home.
        List<WifiInfoItem> list = Stream.of(wifiItems).sorted(ComparatorCompat.comparing(WifiInfoItem::is5G) //非5G在前，5G在后
                .thenComparing((o1, o2) -> { //设备列表按照保存在前，未保存在后
                    int i = 0;
                    boolean isS1 = o1.isSaved();
                    if (isS1 ^ o2.isSaved()) {
                        i = o1.isSaved() ? -1 : 1;
                    }
                    return i;
                })
                .thenComparing((o1, o2) -> o2.getWifiSign() - o1.getWifiSign()) //其次区分强弱
                .thenComparing((o1, o2) -> o1.getName().compareTo(o2.getName())) //剩余的按照字母排·序
        ).toList();
        // Refilled in place because the adapter holds this same list.
        mWifiList.clear();
        mWifiList.addAll(list);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * True when SSID_LIST in SharedPref holds a JSON array with an entry whose name equals s; an
     * empty or absent value means nothing is saved.
     */
    private boolean getIsSaved(String s) {
        final String wifiList = SharedPref.getInstance().getString("SSID_LIST", "");
        if (TextUtils.isEmpty(wifiList)) {
            return false;
        }
        List<WifiInfoItem> listPwds = JSONObject.parseArray(wifiList, WifiInfoItem.class);
        for (int i = 0; i < listPwds.size(); i++) {
            WifiInfoItem info = listPwds.get(i);
            if (s.equals(info.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan; a match needs an equal name and an equal 5 GHz flag.
     */
    private boolean getIsExist(WifiInfoItem item, List<WifiInfoItem> list) {
        boolean isExist = false;
        for (WifiInfoItem info : list) {
            if (info.getName().equals(item.getName()) && info.is5G() == item.is5G()) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public void onDestroy() {
        // Removes both listeners added in onCreateView, so scan changes and connection changes
        // stop reaching this fragment.
        WifiGlobalManager.getInstance().unRegisterListener(mChangeListener);
        WifiGlobalManager.getInstance().unRegisterNetworkStateListener();
        super.onDestroy();
    }

    /**
     * onSave receives the name and password (empty for an open network) after every save check
     * passes; onDel is called from the delete link.
     */
    public interface CallBack {
        void onDel();

        void onSave(WifiPwdSaveInfo item);
    }

    /**
     * Renders the shared mWifiList; the item click listener must be set before any row is tapped.
     */
    public class WifiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<WifiInfoItem> list;
        private WifiListFragment.OnItemClickLisenter mItemClickLisenter;

        public void setItemClickLisenter(WifiListFragment.OnItemClickLisenter itemClickLisenter) {
            mItemClickLisenter = itemClickLisenter;
        }

        public WifiListAdapter(Context context, List<WifiInfoItem> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_wifi_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemholder = (ItemHolder) holder;
            itemholder.tvName.setText(list.get(position).getName());
            itemholder.tvSaved.setVisibility(list.get(position).isSaved() ? View.VISIBLE : View.GONE);
            if (list.get(position).getWifiSign() == 1) {
                itemholder.ivSign.setImageResource(R.drawable.wifi_strength1);
            } else if (list.get(position).getWifiSign() == 2) {
                itemholder.ivSign.setImageResource(R.drawable.wifi_strength2);
            } else {
                itemholder.ivSign.setImageResource(R.drawable.wifi_strength3);
            }
            if (list.get(position).isEncryption()) {
                itemholder.ivLock.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the lock's space in the row, unlike GONE.
                itemholder.ivLock.setVisibility(View.INVISIBLE);
            }
            // 5 GHz rows override the settings above: the name is greyed, and the signal, saved
            // label and lock are hidden, matching the list tap handler that ignores these rows.
            if (list.get(position).is5G()) {
                itemholder.tvName.setTextColor(getContext().getResources().getColor(R.color.ffc7ced5));
                itemholder.ivSign.setVisibility(View.INVISIBLE);
                itemholder.tvSaved.setVisibility(View.GONE);
                itemholder.ivLock.setVisibility(View.INVISIBLE);
            } else {
                itemholder.tvName.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                itemholder.ivSign.setVisibility(View.VISIBLE);
            }
            // The divider is hidden under the last row only.
            if (position == list.size() - 1) {
                itemholder.mView.setVisibility(View.INVISIBLE);
            } else {
                itemholder.mView.setVisibility(View.VISIBLE);
            }
            // Passes the row's position as of bind time to the click listener, which indexes
            // mWifiList with it.
            itemholder.mViewParent.setOnClickListener((v) -> {
                mItemClickLisenter.click(v, position);
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the row's views, found once when each row is inflated.
         */
        class ItemHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvSaved;
            ImageView ivSign;
            ImageView ivLock;
            View mView;
            View mViewParent;

            public ItemHolder(@NonNull View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvSaved = (TextView) itemView.findViewById(R.id.tv_saved);
                ivLock = (ImageView) itemView.findViewById(R.id.iv_lock);
                ivSign = (ImageView) itemView.findViewById(R.id.iv_sign);
                mView = itemView.findViewById(R.id.view_divider);
                mViewParent = itemView.findViewById(R.id.view_parent);
            }
        }


    }
}
