/*
 * Finishes a device binding: it reads the device serial from the launching intent, fills the name
 * field from the device category kept in MatchDeviceUtil, then swaps in the nickname stored in the
 * cloud if one comes back. Either confirm control validates the name and posts a rename only when
 * it differs from that cloud nickname, before bindFinish closes the screen with result 114. For
 * air conditioners it also loads room names into listStr and the device's current room index into
 * sect, which the room popup reads. Every network reply arrives through a callback, so these
 * fields fill in after onCreate returns.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.syvovio.superapp.wisdomlife.BoundGuidActivity;
import com.syvovio.superapp.wisdomlife.BundingGuidData;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.PictureData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.device.DeviceCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindSuccessActivity extends BaseActivity {
    private Button btn;
    private String SN;
    private EditText edit;
    private String id;
    private boolean isML_IBOX;

    /**
     * Whitelist for the name: the whole string must consist of characters from the listed ranges
     * and symbols, repeated any number of times, so an empty string matches; btn checks it only
     * after the empty and blank checks pass.
     */
    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[-∑®†¥￥øπ…¬！˚∆˙©ƒ∂ßå≈ç√∫µ≤≥ ·{}+~=———()《》<>（）<>?？“”‘’、_,.。，<>|@；：;:]){0,}$";
    private String acRoomProperty;
    private View backgroud;
    private TextGroupPopupWindow popwindow;
    /**
     * Index of the selected room within listStr; stays 0 until getRoomProperty or a popup click
     * sets it.
     */
    private int sect;
    private Button storelocation;

    /**
     * Room names shared by getDeviceLocationList, getRoomProperty and the room popup; created at
     * the start of init, before either room request is sent.
     */
    List<String> listStr;

    /**
     * Nickname last read from the server; empty until getDeviceNickName succeeds, and
     * commonChangeDeviceNickName skips the rename while the field still equals it.
     */
    private String cloudName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_success);
        // initData must run first: setSwitchValue inside it finds the name field and makes sure
        // requestDeviceType is set, which init then switches on.
        initData();
        init();
    }

    //获取绑定状态数据
    void initData() {
        isML_IBOX = MatchDeviceUtil.isML_IBOX;
        SN = getIntent().getStringExtra("SN");
        // Only serials longer than 24 characters are cut at the first '#'; a 30-character value
        // with '#' at index 20 keeps its first 20 characters, while shorter values keep any '#'.
        if (SN != null && SN.length() > 24) {
            int indexOf = SN.indexOf("#");
            if (indexOf >= 0) {
                SN = SN.substring(0, indexOf);
            }
        }
        if (SN == null) {
            Log.d("finish", "SN获取:为空");
        }
        Log.d("finish", "SN获取:" + SN);
        //设置开关
        setSwitchValue();
    }

    private void setSwitchValue() {
        edit = (EditText) findViewById(R.id.bind_fridgename_btn);
        // With no request type, the type is set to DEVICE and the generic name is shown. Otherwise
        // a missing category falls back to BIG_CATEGORY, which reaches the default branch, so the
        // switch never gets null.
        if (MatchDeviceUtil.requestDeviceType == null) {
            MatchDeviceUtil.requestDeviceType = RequestType.DEVICE;
            edit.setText("设备");
        } else {
            if (MatchDeviceUtil.deviceCategory == null) {
                MatchDeviceUtil.deviceCategory = DeviceCategory.BIG_CATEGORY;
            }
            switch (MatchDeviceUtil.deviceCategory) {
                case FRIDGE:
                    edit.setText("冰箱");
                    break;
                case iBOX:
                    edit.setText("食品管理盒子");
                    break;
                case EGGBOX:
                    edit.setText("智能蛋盒");
                    break;
                case AIRCONDITION:// aircondition
                    edit.setText("空调");
                    break;
                case AIRCONDITION_CONTROL:
                    edit.setText("红外盒子");
                    break;
                case SMARTSOCKET:
                    edit.setText("智能插座");
                    break;
                case AIRCLEANER:
                    edit.setText("空气净化器");
                    break;
                case WATERPURIFIER:
                    edit.setText("净水器");
                    break;
                case WASHER:
                    edit.setText("洗衣机");
                    break;
                case HEATER:
                    edit.setText("热水器");
                    break;
                case SMARTCOOKER:
                    edit.setText("智能烟灶");
                    break;
                case HEALTH_BOX:
                    edit.setText("智能杀菌器");
                    break;
                default:
                    edit.setText("设备");
                    break;
            }
        }
    }


    void init() {
        listStr = new ArrayList<String>();

        btn = (Button) findViewById(R.id.start_experience_btn);
        final View view = findViewById(R.id.frame2);
        backgroud = findViewById(R.id.backgroud);
        String  deviceName = MatchDeviceUtil.deviceName;
        // Only DEVICE_AC with the AIRCONDITION category sends the room requests and shows frame2;
        // every other type hides it. getDeviceNickName hides frame2 again when its reply or error
        // arrives.
        switch (MatchDeviceUtil.requestDeviceType) {
            case DEVICE:
                view.setVisibility(View.GONE);
                break;
            case DEVICE_AC:
                if (MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                    getDeviceLocationList();
                    getRoomProperty();
                }
                view.setVisibility(View.VISIBLE);

                if (!MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                    view.setVisibility(View.GONE);
                }
                break;
            case DEVICE_EGG:
                view.setVisibility(View.GONE);
                break;
            case DEVICE_WATERPURIFIER:
                view.setVisibility(View.GONE);
                break;
            case DEVICE_HEATER:
                view.setVisibility(View.GONE);
                break;
            case DEVICE_SMARTCOOKER:
                view.setVisibility(View.GONE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }

        //获取设备云端昵称
        getDeviceNickName();

        TextView tvEnsure = (TextView) findViewById(R.id.tv_ensure);
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The first two checks reject an empty or whitespace-only name; this control then
                // rejects emoji, while btn below checks the regex instead.
                if (TextUtils.isEmpty(edit.getText())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                } else if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                } else {
                    if (containsEmoji(edit.getText().toString().trim())) {
                        DialogUtil.showToast(BindSuccessActivity.this, "不允许包含emoji表情，请重新输入！");
                    } else {
                        commonChangeDeviceNickName();//修改设备昵称
                    }
                }
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (TextUtils.isEmpty(edit.getText())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                } else if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                } else if (!edit.getText().toString().trim().matches(regular)) {
                    DialogUtil.showToast(BindSuccessActivity.this, "有非法字符，请重新输入");
                } else {
                    commonChangeDeviceNickName();//修改设备昵称
                }
            }
        });
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     */
    public boolean containsEmoji(String source) {
        // Scans UTF-16 units one by one and stops at the first unit outside the accepted set; an
        // empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isNotEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是非Emoji的普通字符
     *
     * @param codePoint 比较的单个字符
     */
    private boolean isNotEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, newline, carriage return and the ranges 0x20 to 0xD7FF and 0xE000 to
        // 0xFFFD. Surrogate units fall outside these, so any character above the basic plane, such
        // as most emoji, counts as emoji, as do the other control characters.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    private void getDeviceNickName() {
        JSONObject requestJsonData = JsonUtil.getJsonObject();
        // The request nests sn and familyId inside a "phone" object; familyId falls back to 0 when
        // the preference is unset.
        JsonUtil.put(requestJsonData, "sn", SN);
        JsonUtil.put(requestJsonData, "familyId", SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));
        JSONObject postJsonData = JsonUtil.getJsonObject();
        JsonUtil.put(postJsonData, "phone", requestJsonData);
        HttpNetWork.getInstance().requestDataWithToken("https://api.example/security/cdc-whitegoods/user/getnickname", postJsonData, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject jsonObject) {
                // Only code "1000" with a non-empty nickname replaces the category name and sets
                // cloudName; any other reply leaves the category name in place.
                if (responseBean.getCode().equals("1000")) {
                    String name = JsonUtil.getString(jsonObject, "nickname");
                    if (!TextUtils.isEmpty(name)) {
                        cloudName = name;
                        edit.setText(name);
                        // The cursor goes after at most eight characters: a 12-character nickname
                        // puts it at index 8, a 5-character one at its end.
                        edit.setSelection(subStringName(name).length());//光标移到名称末尾，最多第8位
                    }
                }
                // Runs on every reply and on error, so the room frame shown for air conditioners
                // is hidden once this request ends.
                findViewById(R.id.frame2).setVisibility(View.GONE);
            }

            @Override
            public void error(VolleyError volleyError) {
                findViewById(R.id.frame2).setVisibility(View.GONE);
            }
        });
    }

    private void commonChangeDeviceNickName() {
        // Compares the untrimmed text with cloudName, so an unchanged cloud nickname finishes at
        // once with no request; while cloudName is still empty, any non-empty name is sent.
        if (cloudName.equals(edit.getText().toString())) {
            bindFinish();
            return;
        }
        showProgressDialog();
        JSONObject objectJson = JsonUtil.getJsonObject();
        JSONObject mJsonData = new JSONObject();
        JsonUtil.put(mJsonData, "sn", SN);
        // The raw field text is sent, including leading or trailing spaces that the validation
        // trimmed only for its checks.
        JsonUtil.put(mJsonData, "nickname", edit.getText().toString());
        JsonUtil.put(mJsonData, "appType", 0);
        JsonUtil.put(objectJson, "phone", mJsonData);

        HttpNetWork.getInstance().requestDataWithToken("https://api.example/security/cdc-whitegoods/user/modifydevicenickname", objectJson, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject jsonObject) {
                // Success and error both finish and the reply code is not checked, so a failed
                // rename never keeps the user on this screen.
                bindFinish();
            }

            @Override
            public void error(VolleyError volleyError) {
                bindFinish();
            }
        });
    }

    /**
     * 返回上一个界面
     */
    private void bindFinish() {
        dismissProgressDialog();
        // guidPage only starts a request, so its callback runs after finish has been called here;
        // the caller receives result code 114.
        guidPage();
        setResult(114);
        finish();
    }


    private void getDeviceLocationList() {
        showProgressDialog();
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
        requestWrapper.setAction("devAttribute/list/v1");
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                try {
                    // On code "1000" the names are appended to listStr. On any other code, an
                    // exception or a network error, the list is cleared and refilled with the
                    // placeholder location string plus one fixed room name, dropping any names
                    // already added.
                    if (responseWrapper.getAppservice().getCode().equals("1000")) {
                        List<AppData> mAppList = responseWrapper.getAppservice().getDataList();
                        for (int i = 0; i < mAppList.size(); i++) {
                            AppData mAppData = mAppList.get(i);
                            listStr.add(mAppData.getName());
                        }
                        dismissProgressDialog();
                    } else {

                        listStr.clear();
                        listStr.add(getString(R.string.immediate_experience_location));
                        listStr.add("客厅");
                        dismissProgressDialog();

                    }
                } catch (Exception e) {
                    listStr.clear();
                    listStr.add(getString(R.string.immediate_experience_location));
                    listStr.add("客厅");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onErrorResponse() {
                listStr.clear();
                listStr.add(getString(R.string.immediate_experience_location));
                listStr.add("客厅");
                dismissProgressDialog();
            }
        });
    }


    /**
     * 绑定房间
     */

    private void bandRoomProperty() {
        showProgressDialog();
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
        // Sends the text of storelocation as the room for this serial; code "1000" just closes the
        // progress dialog.
        requestWrapper.setAction("devModel/add/devRoom/v1");
        requestWrapper.setParam("sn", SN);
        requestWrapper.setParam("roomText", storelocation.getText().toString());
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                try {
                    if (responseWrapper.getAppservice().getCode().equals("1000")) {
                        dismissProgressDialog();
                    } else {

                        DialogUtil.showToast(BindSuccessActivity.this, "设置房间属性失败");
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    DialogUtil.showToast(BindSuccessActivity.this, "设置房间属性失败");
                }
            }

            @Override
            public void onErrorResponse() {
                dismissProgressDialog();
                DialogUtil.showToast(BindSuccessActivity.this, "设置房间属性失败");
            }
        });

    }


    /**
     * 获取绑定房间
     */

    private void getRoomProperty() {

        showProgressDialog();
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
        requestWrapper.setAction("devModel/get/devRoom/v1");
        requestWrapper.setParam("sn", SN);
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                try {
                    String placeholderRoom = getString(R.string.immediate_experience_location);
                    String code = responseWrapper.getAppservice().getCode();
                    if (code.equals("1000")) {
                        AppData mAppData = responseWrapper.getAppservice().getData();
                        acRoomProperty = mAppData.getRoomText();
                        // When the stored room is the placeholder, it is put at index 0. If the
                        // fallback list already holds it there, the list becomes [placeholder,
                        // placeholder, room] and the scan below picks index 1.
                        if (acRoomProperty.equals(placeholderRoom)) {
                            listStr.add(0, placeholderRoom);
                        }

                        // The scan keeps the last match, so with duplicates the later index wins.
                        // No match leaves sect unchanged, and the scan sees only the entries
                        // already in listStr when this reply arrives.
                        for (int i = 0; i < listStr.size(); i++) {
                            String roomName = listStr.get(i);
                            if(roomName.equals(acRoomProperty)){
                                sect = i;
                            }
                        }
                        dismissProgressDialog();
                    } else if (code.equals("1001")) {
                        // Code "1001" closes the dialog with no toast and leaves sect as it was.
                        dismissProgressDialog();
                    } else {
                        DialogUtil.showToast(BindSuccessActivity.this, "获取房间属性失败");
                        dismissProgressDialog();
                    }
                } catch (Exception e) {

                    dismissProgressDialog();
                    DialogUtil.showToast(BindSuccessActivity.this, "获取房间属性失败");
                }
            }

            @Override
            public void onErrorResponse() {
                dismissProgressDialog();
                DialogUtil.showToast(BindSuccessActivity.this, "获取房间属性失败");
            }


        });
    }



    public void guidPage() {
        // 智能导购
        new BundingGuidData(this).getData(getDeviceInfo(),
                new BundingGuidData.BundingGuidListener() {
                    @Override
                    public void succes(ArrayList<PictureData> listdata) {
                        // A non-empty picture list opens BoundGuidActivity with the list under
                        // "pictureList"; a null or empty list finishes this screen, and fail does
                        // nothing.
                        if(listdata!=null&&!listdata.isEmpty()){
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("pictureList", listdata);
                            intent.setClass(BindSuccessActivity.this,
                                    BoundGuidActivity.class);
                            startActivity(intent);
                        }else{
                            finish();
                        }

                    }
                    @Override
                    public void fail() {
                    }
                });
    }

    public String getDeviceInfo() {
        // Returns the acmodel of the first device in the list whose sn is non-null and equals SN,
        // or an empty string when none matches.
        for (int i = 0 ; i < DeviceListManager.getDevicelist().size() ; ++i) {
            if (DeviceListManager.getDevicelist().get(i).getSn() != null
                    && DeviceListManager.getDevicelist().get(i).getSn()
                    .equals(SN)) {
                return DeviceListManager.getDevicelist().get(i).getAcmodel();
            }
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back runs the same guide lookup and finish, yet the event is still passed to super
            // rather than consumed.
            guidPage();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 修剪名称 最多保留8个字符
     */
    public String subStringName(String name) {
        // Keeps the first eight characters, so "ABCDEFGHIJ" becomes "ABCDEFGH"; shorter names are
        // returned unchanged.
        if (name.length() > 8) {
            name = name.substring(0, 8);
        }
        return name;
    }

    /**
     * 弹出window
     *
     * @param listStr
     * @param sect    房间属性
     */
    private void popWind(List<String> listStr, int sect) {

        // Built from the field sect, which the item listener updates; the popup is anchored at the
        // bottom centre of popolocation, and closing it hides backgroud through dismissListener.
        popwindow = new TextGroupPopupWindow(this, itemClickListener, listStr, this.sect);
        popwindow.setSect(this.sect);
        popwindow.setAnimationStyle(R.style.popuAinm);
        popwindow.setOnDismissListener(dismissListener);
        // (View) cast: the generic findViewById of newer SDKs made this call ambiguous.
        popwindow.showAtLocation((View) findViewById(R.id.popolocation), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    /**
     * 弹出窗口条目点击监听
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Stores the clicked position as the selected room and closes the popup, which
            // triggers dismissListener.
            sect = arg2;
            popwindow.setSect(sect);
            popwindow.dismiss();
        }
    };
    /**
     * 弹出窗口关闭监听
     **/
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroud.setVisibility(View.GONE);
        }
    };
}
