/*
 * Lets the user name a device right after it has been bound, and for air conditioners also choose
 * the room it is in. initData reads the serial from the launching intent and puts a default name
 * for the device category in the name field. init then wires the buttons and asks the server for
 * any saved nickname, plus the room list and current room for air conditioners. The static
 * MatchDeviceUtil fields requestDeviceType and deviceCategory choose the branches throughout.
 * Confirming sends the rename, then starts the guide-picture lookup and the warranty-card check;
 * the cardPending flag decides which of those two flows finishes the activity.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.content.DialogInterface;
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

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.msgcenter.ConfirmDialog;
import com.syvovio.superapp.activity.wisdomlife.BundingGuidActivity;
import com.syvovio.superapp.activity.wisdomlife.BundingGuidData;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.INetWorkProvider;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.DeviceClient;
import com.elvalio.net.bean.PictureData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the pairing flow to have set MatchDeviceUtil.deviceCategory before launch.
 * requestDeviceType may be null, because setSwitchValue replaces null with DEVICE before init
 * switches on it.
 */
public class BindSuccessActivity extends BaseActivity {


    /**
     * Name field. It is looked up in setSwitchValue, not in init, so initData must run before
     * anything reads it.
     */
    private EditText edit;

    /**
     * Device serial from the "SN" intent extra, possibly cut short in initData. Every request in
     * this class sends it, under keys such as "sn", "acsn", "scsn", "eggboxid" or "productSn".
     */
    private String SN;

    private boolean isML_IBOX;

    private Button btn;

    /**
     * Index into listStr of the selected room. It starts at 0 and is set by the popup click and by
     * the two room lookups; popWind passes it on so the popup can mark the current entry.
     */
    private int sect;

    /**
     * Room text the server has stored for this device. If the room list arrives after it,
     * getDeviceLocationList uses it to choose sect.
     */
    private String acRoomProperty;

    /**
     * Button showing the chosen room; bandRoomProperty sends whatever text it shows at confirm
     * time.
     */
    private Button storelocation;
    /**
     * Dimming overlay, shown when the room popup opens and hidden by diss when it closes.
     */
    private View backgroud;

    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[-\u2211\u00AE\u2020\u00A5\uFFE5\u00F8\u03C0\u2026\u00AC\uFF01\u02DA\u2206\u02D9\u00A9\u0192\u2202\u00DF\u00E5\u2248\u00E7\u221A\u222B\u00B5\u2264\u2265 \u00b7{}+~=\u2014\u2014\u2014()《》<>（）<>?？“”‘’、_,.。，<>|@；：;:]){0,}$";

    /**
     * Room names for the popup. getDeviceLocationList fills it, and getRoomProperty may insert the
     * no-room entry at index 0.
     */
    List<String> listStr;
    /**
     * Warranty card id returned by addDefaultCard; showIfBindCardDialog puts it into the web page
     * path.
     */
    private String id;
    /**
     * Set to true once the rename succeeds. guidPage's empty-picture path then leaves finishing to
     * the warranty-card callbacks.
     */
    private boolean cardPending;
    /**
     * Replaced with a new instance on every popWind call; iteml always acts on the latest one.
     */
    private TextGroupPopupWindow popwindow;
    /**
     * Records the clicked position as the selection, shows that name on the room button and
     * updates the popup before closing it. Closing the popup fires diss.
     */
    AdapterView.OnItemClickListener iteml = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sect = position;
            storelocation.setText(listStr.get(position));
            popwindow.setSect(sect);
            popwindow.dismiss();
        }

    };

    PopupWindow.OnDismissListener diss = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            backgroud.setVisibility(View.GONE);
        }
    };

    /**
     * initData must come before init: init switches on MatchDeviceUtil.requestDeviceType and reads
     * edit, and setSwitchValue sets both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_success);
        initData();
        init();
    }

    @Override
    protected void onResume() {
        // Starts a named page-view record; onPause ends the same name, so the two calls stay
        // paired for every visible period.
        Hostat.getInstance(this).pageviewStartWithName("setDeviceNickName_page");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Hostat.getInstance(this).pageviewEndWithName("setDeviceNickName_page");
        super.onPause();
    }

    /**
     * Copies the static device flag, reads and shortens the serial, then fills the default name.
     */
    void initData() {
        isML_IBOX = MatchDeviceUtil.isML_IBOX;
        SN = getIntent().getStringExtra("SN");
        // 过长的序列号只保留 # 之前的部分
        if (SN != null && SN.length() > 24) {
            // Only serials longer than 24 characters are cut. Example: a 30-character serial with
            // '#' at index 25 keeps its first 25 characters; a long serial with no '#' is kept
            // whole.
            int i = SN.indexOf("#");
            if (i >= 0) {
                SN = SN.substring(0, i);
            }
        }
        // A missing extra is only logged; the flow continues with SN null.
        if (SN == null) {
            Log.d("finish", "SN获取:" + "为空");
        }
        Log.d("finish", "SN获取:" + SN);

        setSwitchValue();
    }

    /**
     * Puts a default name in the field. getDeviceNickName may overwrite it later with the server's
     * nickname.
     */
    private void setSwitchValue() {

        edit = (EditText) findViewById(R.id.bind_fridgename_btn);

        // With no request type set, the type becomes DEVICE and the generic name is used, without
        // looking at the category.
        if (MatchDeviceUtil.requestDeviceType == null) {
            MatchDeviceUtil.requestDeviceType = RequestType.DEVICE;
            edit.setText("设备");
        } else {
            // deviceCategory must be non-null here, because switching on a null enum throws
            // NullPointerException.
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
                case AIRCONDITION:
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

    /**
     * Wires the room picker and both confirm buttons, chooses whether the room section is shown,
     * and starts the nickname lookup.
     */
    void init() {
        listStr = new ArrayList<String>();
        btn = (Button) findViewById(R.id.start_experience_btn);
        storelocation = (Button) findViewById(R.id.storelocation_btn);
        View frame2 = findViewById(R.id.frame2);

        // The popup opens with whatever listStr holds at that moment, which may still be empty if
        // the room list request has not returned.
        storelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroud.setVisibility(View.VISIBLE);
                popWind(listStr, sect);
            }
        });

        // Assigned after the click listener is registered; this works because the listener only
        // reads it when clicked.
        backgroud = findViewById(R.id.backgroud);

        String deviceName = MatchDeviceUtil.deviceName;
        // Only DEVICE_AC with the AIRCONDITION category shows frame2 and starts the two room
        // requests. Those requests run at the same time and may answer in either order.
        // acRoomProperty and the sect scans in both callbacks cover each order.
        switch (MatchDeviceUtil.requestDeviceType) {
            case DEVICE:
                frame2.setVisibility(View.GONE);
                break;
            case DEVICE_AC:
                if (MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                    getDeviceLocationList();
                    getRoomProperty();
                }
                // Shown first, then hidden again for any DEVICE_AC category other than
                // AIRCONDITION.
                frame2.setVisibility(View.VISIBLE);
                if (!MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                    frame2.setVisibility(View.GONE);
                }
                break;
            case DEVICE_EGG:
                frame2.setVisibility(View.GONE);
                break;
            case DEVICE_WATERPURIFIER:
                frame2.setVisibility(View.GONE);
                break;
            case DEVICE_HEATER:
                frame2.setVisibility(View.GONE);
                break;
            case DEVICE_SMARTCOOKER:
                frame2.setVisibility(View.GONE);
                break;
            default:
                frame2.setVisibility(View.GONE);
                break;
        }

        // Runs for every request type, after the default name is already in the field.
        getDeviceNickName();

        TextView tv_ensure = findViewById(R.id.tv_ensure);
        // This handler and the one on btn run the same validation and the same requests.
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks run in this order: empty, whitespace only, then the regex on the trimmed
                // text. The rename itself sends the untrimmed text.
                if (TextUtils.isEmpty(edit.getText())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                } else if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    DialogUtil.showToast(BindSuccessActivity.this, "请输入设备名称");
                } else if (!edit.getText().toString().trim().matches(regular)) {
                    DialogUtil.showToast(BindSuccessActivity.this, "有非法字符，请重新输入");
                } else {
                    // The rename error path or the warranty-check callbacks dismiss this dialog.
                    showProgressDialog();
                    // Every branch calls commonChangeDeviceNickName. Only an AIRCONDITION device
                    // under DEVICE_AC also saves its room first; the room request and the rename
                    // then run at the same time.
                    switch (MatchDeviceUtil.requestDeviceType) {
                        case DEVICE:
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_AC:
                            if (MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                                bandRoomProperty();
                            }
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_EGG:
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_WATERPURIFIER:
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_HEATER:
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_SMARTCOOKER:
                            commonChangeDeviceNickName();
                            break;
                        default:
                            commonChangeDeviceNickName();
                            break;
                    }
                }
            }
        });

        // Second confirm button, with the same checks and requests as tv_ensure.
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
                    showProgressDialog();
                    switch (MatchDeviceUtil.requestDeviceType) {
                        case DEVICE:
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_AC:
                            if (MatchDeviceUtil.deviceCategory.equals(DeviceCategory.AIRCONDITION)) {
                                bandRoomProperty();
                            }
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_EGG:
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_WATERPURIFIER:
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_HEATER:
                            commonChangeDeviceNickName();
                            break;
                        case DEVICE_SMARTCOOKER:
                            commonChangeDeviceNickName();
                            break;
                        default:
                            commonChangeDeviceNickName();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 获取设备昵称
     */
    private void getDeviceNickName() {
        // Body is {"phone":{"sn":SN}}. A code of "1000" with a non-empty "nickname" replaces the
        // default name. Any other reply keeps the default name.
        JSONObject innerObj = JsonUtil.getJsonObject();
        JsonUtil.put(innerObj, "sn", SN);

        JSONObject param = JsonUtil.getJsonObject();
        JsonUtil.put(param, "phone", innerObj);

        HttpNetWork.getInstance().requestDataWithToken(Service.GET_NICK_NAME, param, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject jsonObject) {
                if (responseBean.getCode().equals("1000")) {
                    String nickName = JsonUtil.getString(jsonObject, "nickname");
                    if (!TextUtils.isEmpty(nickName)) {
                        edit.setText(nickName);
                        // Puts the cursor after at most 8 characters. Example: "LivingRoomAC" (12
                        // characters) gives selection 8; "Fridge" gives 6.
                        edit.setSelection(subStringName(nickName).length());
                    }
                }
                // Hidden on success and on error alike, except for air conditioners, which keep
                // the room picker.
                if (!DeviceCategory.AIRCONDITION.equals(MatchDeviceUtil.deviceCategory)) {
                    findViewById(R.id.frame2).setVisibility(View.GONE);
                }
            }

            @Override
            public void error(VolleyError error) {
                if (!DeviceCategory.AIRCONDITION.equals(MatchDeviceUtil.deviceCategory)) {
                    findViewById(R.id.frame2).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends {"phone":{"sn":SN,"nickname":text}} with the field text untrimmed. A reply code other
     * than "1000" is routed to the same toast as a network error. The activity stays open so the
     * user can retry.
     */
    private void commonChangeDeviceNickName() {
        JSONObject param = JsonUtil.getJsonObject();
        JSONObject innerObj = new JSONObject();
        JsonUtil.put(innerObj, "sn", SN);
        JsonUtil.put(innerObj, "nickname", edit.getText().toString());
        JsonUtil.put(param, "phone", innerObj);

        HttpNetWork.getInstance().requestDataWithToken(Service.MODIFY_DEVICE_NAME, param, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject jsonObject) {
                if (responseBean.getCode().equals("1000")) {
                    // Must be set before guidPage runs, so that an empty guide result does not
                    // finish the activity before the warranty check has answered.
                    cardPending = true;
                    // Both calls are asynchronous and their replies can arrive in either order.
                    guidPage();
                    haveGuranteeCard();
                } else {
                    error(new VolleyError());
                }
            }

            @Override
            public void error(VolleyError error) {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });
    }

    /**
     * 绑定成功后 查询保修卡信息
     */
    private void haveGuranteeCard() {
        // Posts {"sn":SN}. If data.cflag is true, the warranty card already exists, so the
        // activity sets result 114 and finishes. If it is false, addDefaultCard creates a card. A
        // reply without data or cflag throws JSONException, which is printed, and the activity
        // stays open.
        JSONObject gcObj = new JSONObject();
        JsonUtil.put(gcObj, "sn", SN);

        HttpNetWork.getInstance().requestDataWithToken(Service.APP_SERVER_BASE + "ewc/beCardbySn", gcObj, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject jsonObject) {
                if (responseBean.getCode().equals("1000")) {
                    try {
                        boolean cflag = jsonObject.getJSONObject("data").getBoolean("cflag");
                        if (!cflag) {
                            addDefaultCard();
                        } else {
                            setResult(114);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-"1000" code takes the error path: toast, dismiss and finish.
                    error(new VolleyError());
                }
                // Runs on every success-callback branch, including after the error path has
                // already dismissed the dialog.
                dismissProgressDialog();
            }

            @Override
            public void error(VolleyError error) {
                DialogUtil.showToast(BindSuccessActivity.this, "查询保修卡信息失败");
                dismissProgressDialog();
                finish();
            }
        });
    }

    /**
     * 提示用户是否完善保修卡信息
     */
    private void showIfBindCardDialog() {
        // Asks whether to fill in the new warranty card. Confirm opens the card page in
        // LocalWebActivity; either choice finishes this activity.
        new ConfirmDialog(this, getString(R.string.you_bind_device), getString(R.string.complete_gccard_info), getString(R.string.sure),
                getString(R.string.canceloperation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Two-element array of tag and page path. For id "42" the extra is
                // ["ELECTRONIC_WARRANTY_CARD","/www/page/createWarrantyCard/html/index.html?isFromHome=1&id=42"].
                JSONArray arr = new JSONArray();
                arr.add(0, "ELECTRONIC_WARRANTY_CARD");
                arr.add(1, "/www/page/createWarrantyCard/html/index.html?isFromHome=1&id=" + id);
                Intent newCardIntent = new Intent(BindSuccessActivity.this, LocalWebActivity.class);
                newCardIntent.putExtra("data", arr.toString());
                startActivity(newCardIntent);
                finish();
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 创建一个新的保修卡
     */
    private void addDefaultCard() {
        // Creates a card holding only the product serial and the user's cid, with every other
        // field sent as an empty string. The new card's id from the reply then feeds the confirm
        // dialog.
        JSONObject gcObj = new JSONObject();
        JsonUtil.put(gcObj, "productSn", SN);
        JsonUtil.put(gcObj, "detailAddress", "");
        JsonUtil.put(gcObj, "provinceCode", "");
        JsonUtil.put(gcObj, "productModel", "");
        JsonUtil.put(gcObj, "districtCode", "");
        JsonUtil.put(gcObj, "receiptUrl", "");
        JsonUtil.put(gcObj, "productCategory", "");
        JsonUtil.put(gcObj, "categoryName", "");
        JsonUtil.put(gcObj, "contactPhone1", "");
        JsonUtil.put(gcObj, "contactName", "");
        JsonUtil.put(gcObj, "buyMarket", "");
        JsonUtil.put(gcObj, "cardName", "");
        JsonUtil.put(gcObj, "buyDate", "");
        JsonUtil.put(gcObj, "productBrand", "");
        JsonUtil.put(gcObj, "brandName", "");
        JsonUtil.put(gcObj, "cityCode", "");
        JsonUtil.put(gcObj, "streetCode", "");
        JsonUtil.put(gcObj, "cid", UserCenter.getInstance().getUserInfo().getCid());

        HttpNetWork.getInstance().requestDataWithToken(Service.APP_SERVER_BASE + "ewc/saveOrUpdateCard", gcObj, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject jsonObject) {
                if (responseBean.getCode().equals("1000")) {
                    Log.d("保修卡新建返回", jsonObject.toString());
                    try {
                        // id must be stored before the dialog is built, because the confirm action
                        // reads it. If data.id is missing, the dialog is skipped and the activity
                        // stays open.
                        id = jsonObject.getJSONObject("data").getString("id");
                        showIfBindCardDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    error(new VolleyError());
                }
                // Runs after the dialog has been shown, so only the progress dialog goes away.
                dismissProgressDialog();
            }

            @Override
            public void error(VolleyError error) {
                DialogUtil.showToast(BindSuccessActivity.this, "新建默认报修卡失败");
                dismissProgressDialog();
                finish();
            }
        });
    }


    /**
     * Loads the room names. On "1000" it appends each entry's name to listStr. If acRoomProperty
     * has already arrived, it then points sect at the matching entry.
     */
    private void getDeviceLocationList() {
        showProgressDialog();
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("devAttribute/list/v1");
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                try {
                    if (response.getAppservice().getCode().equals("1000")) {
                        AppData data;
                        List<AppData> dataList = response.getAppservice().getDataList();
                        // This path appends without clearing, so a no-room entry that
                        // getRoomProperty inserted earlier stays at index 0.
                        for (int i = 0; i < dataList.size(); i++) {
                            data = (AppData) dataList.get(i);
                            listStr.add(data.getName());
                        }
                        if (acRoomProperty != null) {
                            // Scans the whole list, so with duplicate names the last match wins.
                            for (int i = 0; i < listStr.size(); i++) {
                                if (listStr.get(i).equals(acRoomProperty)) {
                                    sect = i;
                                }
                            }
                        }
                        dismissProgressDialog();
                    } else {
                        // A bad code, an exception or a network error all replace the list with
                        // the two fixed entries: the no-room string, then a living-room entry. Any
                        // entry inserted earlier is lost.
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
     * Saves the device's room as the text currently shown on the room button, sent with the
     * serial. On success the callback only dismisses the progress dialog; failures show a toast.
     */
    private void bandRoomProperty() {
        showProgressDialog();
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("devModel/add/devRoom/v1");
        request.setParam("sn", SN);
        request.setParam("roomText", storelocation.getText().toString());
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                try {
                    if (response.getAppservice().getCode().equals("1000")) {
                        dismissProgressDialog();
                    } else {
                        // This branch shows a toast without dismissing; the rename flow's
                        // callbacks dismiss the dialog later.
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
     * Fetches the room already stored for this serial. On "1000" it keeps and shows the room text.
     * A "1001" code is dismissed quietly and leaves acRoomProperty null. Other codes and
     * exceptions, such as a null data object, show a toast.
     */
    private void getRoomProperty() {
        showProgressDialog();
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("devModel/get/devRoom/v1");
        request.setParam("sn", SN);
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                try {
                    String noRoomString = getString(R.string.immediate_experience_location);
                    String code = response.getAppservice().getCode();
                    if (code.equals("1000")) {
                        AppData data = response.getAppservice().getData();
                        acRoomProperty = data.getRoomText();
                        storelocation.setText(acRoomProperty);
                        // Example: listStr ["Bedroom","Kitchen"] and a room equal to the no-room
                        // string gives [noRoom, "Bedroom", "Kitchen"] and sect 0. If the list is
                        // still empty, only noRoom is added, and the later list reply appends
                        // after it.
                        if (acRoomProperty.equals(noRoomString)) {
                            listStr.add(0, noRoomString);
                        }
                        // Finds nothing when the room list has not arrived yet;
                        // getDeviceLocationList repeats this scan with acRoomProperty when it
                        // does.
                        for (int i = 0; i < listStr.size(); i++) {
                            if (listStr.get(i).equals(acRoomProperty)) {
                                sect = i;
                            }
                        }
                        dismissProgressDialog();
                    } else if (code.equals("1001")) {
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

    /**
     * Asks for the binding guide pictures of this device's model. It is called after a successful
     * rename, on back press, and by the change*Name callbacks.
     */
    public void guidPage() {
        BundingGuidData mData = new BundingGuidData(this);
        mData.getData(getDeviceInfo(), new BundingGuidData.BundingGuidListener() {
            @Override
            public void succes(ArrayList<PictureData> pictureList) {
                // With no guide pictures the activity finishes, unless the warranty-card flow is
                // pending and will finish it. With pictures it opens the guide but does not finish
                // here, and a failed lookup does nothing.
                if ((pictureList == null) || pictureList.isEmpty()) {
                    if (!cardPending) {
                        finish();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("pictureList", pictureList);
                    intent.setClass(BindSuccessActivity.this, BundingGuidActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * Renames through the DEVICE request type. Any reply counts as success, because no code is
     * checked: it opens the guide, sets result 114 and finishes, then dismisses. A network error
     * shows a toast and keeps the activity open for retry.
     */
    public void changeFidgeNickName() {
        changeDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });

    }

    /**
     * Same flow as changeFidgeNickName, but renames through changeACDeviceNickName.
     */
    public void changeACNickName() {
        changeACDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same flow, with the egg-box rename request.
     */
    public void changeEggNickName() {
        changeEggDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same flow, with the water-purifier rename request.
     */
    public void changeWaterPruifierName() {
        changeWaterPruifierDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same flow, with the heater rename request.
     */
    public void changeHeaterName() {
        changeHeaterDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same flow, with the smart-cooker rename request.
     */
    public void changeSmartCookerName() {
        changeSmartCookerDeviceNickName(SN, edit.getText().toString(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                guidPage();
                setResult(114);
                finish();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(BindSuccessActivity.this, "更名失败，请重新输入");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Scans the shared device list for the first device whose serial equals SN and returns its
     * model. Devices with a null serial are skipped. Returns "" when nothing matches, so guidPage
     * then asks with an empty model.
     */
    public String getDeviceInfo(){
        for(int i = 0; i < DeviceListManager.getDevicelist().size(); i++){
            if(((Device) DeviceListManager.getDevicelist().get(i)).getSn() == null){
                continue;
            }
            if(((Device) DeviceListManager.getDevicelist().get(i)).getSn().equals(SN)){
                return ((Device) DeviceListManager.getDevicelist().get(i)).getAcmodel();
            }
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press starts the guide lookup and finishes at once. The guide callback may still
        // start its activity after this one has finished. The key then also goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            guidPage();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts {"acsn":SN} to the air-conditioner nickname endpoint when the type is DEVICE_AC, and
     * to the general one otherwise. Code "100" shows the server's name without its quotes. Every
     * other outcome shows the name passed in.
     */
    private void getDeviceName(final EditText edit, final String name) {
        showProgressDialog();
        INetWorkProvider conn = HttpNetWork.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("acsn", SN);
            String url;
            if (MatchDeviceUtil.requestDeviceType == RequestType.DEVICE_AC) {
                url = Service.DEVICE_SERVER_2 + "getacnickname";
            } else {
                url = Service.DEVICE_SERVER_1 + "getnickname";
            }
            conn.requestData(url, json, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        if (code.equals("100")) {
                            String nameInNet = response.getString("nickname");
                            // An empty nickname makes dropQuotation return null. subStringName
                            // then throws, and the catch shows the name passed in.
                            nameInNet = dropQuotation(nameInNet);
                            edit.setText(nameInNet);
                            edit.setSelection(subStringName(nameInNet).length());
                            dismissProgressDialog();
                        } else if (code.equals("101")) {
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(name);
                        edit.setSelection(subStringName(name).length());
                        dismissProgressDialog();
                    }
                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(name);
                    edit.setSelection(subStringName(name).length());
                    dismissProgressDialog();
                }

            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Posts {"scsn":SN} and reads the reply's "server" object. Only resultcode "done" with a
     * non-empty nickname replaces the name passed in.
     */
    private void getSmartCookerName(final EditText edit, final String name) {
        showProgressDialog();
        INetWorkProvider conn = HttpNetWork.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("scsn", SN);
            String url = Service.DEVICE_SERVER_SMARTCOOKER + "api/getDeviceNickname";

            conn.requestData(url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject data = response.getJSONObject("server");
                        if (data.get("resultcode").equals("done")) {
                            String nameInNet = data.getString("nickname");

                            nameInNet = dropQuotation(nameInNet);
                            // Covers the null that dropQuotation returns for an empty nickname, so
                            // subStringName below never gets null.
                            if (TextUtils.isEmpty(nameInNet)) {
                                nameInNet = name;
                            }
                            edit.setText(nameInNet);
                            edit.setSelection(subStringName(nameInNet).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(name);
                        edit.setSelection(subStringName(name).length());
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(name);
                    edit.setSelection(subStringName(name).length());
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Posts {"device":{"sn":SN,"token":"notoken"}}. The reply's "result" field is a JSON string,
     * parsed again with fastjson to read its code. "nickname" is read from the top level of the
     * reply.
     */
    private void getWaterPruifierDeviceName(final EditText edit, final String name) {
        showProgressDialog();
        INetWorkProvider conn = HttpNetWork.getInstance();
        JSONObject json = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("sn", SN);
            obj.put("token", "notoken");
            json.put("device", obj);

            String url = Service.DEVICE_SERVER_WP + "device/getNickname";
            conn.requestData(url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String result = response.getString("result");
                        if (com.alibaba.fastjson.JSONObject.parseObject(result).get("code").equals("1000")) {
                            String nameInNet = response.getString("nickname");
                            nameInNet = dropQuotation(nameInNet);
                            if (TextUtils.isEmpty(nameInNet)) {
                                nameInNet = name;
                            }
                            edit.setText(nameInNet);
                            edit.setSelection(subStringName(nameInNet).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(name);
                        edit.setSelection(subStringName(name).length());
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(name);
                    edit.setSelection(subStringName(name).length());
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same request shape and reply handling as the water-purifier lookup, sent to the heater
     * server.
     */
    private void getHeaterDeviceName(final EditText edit, final String name) {
        showProgressDialog();
        INetWorkProvider conn = HttpNetWork.getInstance();
        JSONObject json = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("sn", SN);
            obj.put("token", "notoken");
            json.put("device", obj);

            String url = Service.DEVICE_SERVER_HEATER + "device/getNickname";
            conn.requestData(url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String result = response.getString("result");
                        if (com.alibaba.fastjson.JSONObject.parseObject(result).get("code").equals("1000")) {
                            String nameInNet = response.getString("nickname");
                            nameInNet = dropQuotation(nameInNet);
                            if (TextUtils.isEmpty(nameInNet)) {
                                nameInNet = name;
                            }
                            edit.setText(nameInNet);
                            edit.setSelection(subStringName(nameInNet).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(name);
                        edit.setSelection(subStringName(name).length());
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(name);
                    edit.setSelection(subStringName(name).length());
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the first 8 UTF-16 chars, or the whole name if it is shorter. Example: "ABCDEFGHIJ"
     * gives "ABCDEFGH". A null name throws NullPointerException.
     */
    public String subStringName(String name) {
        if (name.length() > 8) {
            return name.substring(0, 8);
        } else {
            return name;
        }
    }


    /**
     * Posts {"eggboxid":SN} to a fixed egg-box endpoint. Code "1000" shows the server's name
     * without quotes. Every other code and every failure shows the name passed in.
     */
    private void getEggDeviceName(final EditText edit, final String name) {
        showProgressDialog();
        INetWorkProvider conn = HttpNetWork.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("eggboxid", SN);
            String url = "http://device-server.example:8080/foodmanager/eggbox/getnickname";
            conn.requestData(url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        if (code.equals("1000")) {
                            String nameInserver = response.getString("nickname");
                            // The converted value is not kept; the nickname is read again on the
                            // next line.
                            JsonUtil.toJson(nameInserver);
                            String nameInNet = response.getString("nickname");
                            nameInNet = new String(nameInNet.getBytes(), "utf-8");
                            nameInNet = dropQuotation(nameInNet);
                            edit.setText(nameInNet);
                            edit.setSelection(subStringName(nameInNet).length());
                            dismissProgressDialog();
                        } else if (code.equals("1001")) {
                            edit.setText(name);
                            subStringName(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        } else {
                            edit.setText(name);
                            edit.setSelection(subStringName(name).length());
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        edit.setText(name);
                        edit.setSelection(subStringName(name).length());
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    edit.setText(name);
                    edit.setSelection(subStringName(name).length());
                    dismissProgressDialog();
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input. If the first and last characters are equal, every
     * double quote anywhere in the text is removed, not just the outer pair. Example: "\"my
     * \"big\" box\"" gives my big box. For a"b the ends differ, so it is returned unchanged.
     */
    public String dropQuotation(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Character begin = str.charAt(0);
        Character end = str.charAt(str.length() - 1);
        if (begin.equals(end)) {
            str = str.replaceAll("\"", "");
            return str;
        }
        return str;
    }

    /**
     * Builds a fresh popup over the given list with the current sect marked. It is anchored at the
     * bottom center of the popolocation view, and its dismiss listener hides the overlay.
     */
    private void popWind(List<String> listStr, int idex) {
        popwindow = new TextGroupPopupWindow(this, iteml, listStr, sect);
        popwindow.setSect(sect);
        popwindow.setAnimationStyle(R.style.popuAinm);
        popwindow.setOnDismissListener(diss);
        popwindow.showAtLocation(findViewById(R.id.popolocation), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Sends "modifyDeviceNickname" under the DEVICE type, with the serial as accode and the new
     * name as newname.
     */
    public void changeDeviceNickName(String SN, String newName, RequestListener requestListener) {
        RequestWrapper request = new RequestWrapper(RequestType.DEVICE);
        request.setAction("modifyDeviceNickname");
        DeviceClient device = new DeviceClient();
        device.setAccode(SN);
        device.setNewname(newName);
        request.setDevice(device);
        HttpNetWork.getInstance().requestData(request, requestListener);
    }

    /**
     * Same payload as changeDeviceNickName, sent under the DEVICE_AC type.
     */
    public void changeACDeviceNickName(String SN, String newName, RequestListener requestListener) {
        RequestWrapper request = new RequestWrapper(RequestType.DEVICE_AC);
        request.setAction("modifyDeviceNickname");
        DeviceClient device = new DeviceClient();
        device.setAccode(SN);
        device.setNewname(newName);
        request.setDevice(device);
        HttpNetWork.getInstance().requestData(request, requestListener);
    }

    /**
     * Sends the egg-box rename as the flat parameters eggboxid and newname.
     */
    public void changeEggDeviceNickName(String SN, String newName, RequestListener requestListener) {
        RequestWrapper request = new RequestWrapper(RequestType.DEVICE_EGG);
        request.setAction("eggbox/modifynickname");
        request.setParam("eggboxid", SN);
        request.setParam("newname", newName);
        HttpNetWork.getInstance().requestData(request, requestListener);
    }

    /**
     * Body is {"user":{"username":cid,"token":"notoken"},"device":{"sn":SN,"nickname":newName}}.
     * If building it throws, the exception is printed. The request is still sent, with no object
     * parameters set.
     */
    public void changeWaterPruifierDeviceNickName(String SN, String newName, RequestListener requestListener) {
        RequestWrapper request = new RequestWrapper(RequestType.DEVICE_WATERPURIFIER);
        request.setAction("mobile/modify");
        JSONObject o = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            o.put("username", UserCenter.getInstance().getUserInfo().getCid());
            o.put("token", "notoken");
            obj.put("user", o);
            JSONObject o1 = new JSONObject();
            o1.put("sn", SN);
            o1.put("nickname", newName.toString());
            obj.put("device", o1);
            request.setObjectParams(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpNetWork.getInstance().requestData(request, requestListener);
    }

    /**
     * Same body as the water-purifier rename, sent under the DEVICE_HEATER type.
     */
    public void changeHeaterDeviceNickName(String SN, String newName, RequestListener requestListener) {
        RequestWrapper request = new RequestWrapper(RequestType.DEVICE_HEATER);
        request.setAction("mobile/modify");
        JSONObject o = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            o.put("username", UserCenter.getInstance().getUserInfo().getCid());
            o.put("token", "notoken");
            obj.put("user", o);
            JSONObject o1 = new JSONObject();
            o1.put("sn", SN);
            o1.put("nickname", newName.toString());
            obj.put("device", o1);
            request.setObjectParams(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpNetWork.getInstance().requestData(request, requestListener);
    }

    /**
     * Puts the serial in sccode rather than accode, with the new name in newname.
     */
    public void changeSmartCookerDeviceNickName(String SN, String newName, RequestListener requestListener) {
        RequestWrapper request = new RequestWrapper(RequestType.DEVICE_SMARTCOOKER);
        request.setAction("api/modifyDeviceNickname");
        DeviceClient device = new DeviceClient();
        device.setSccode(SN);
        device.setNewname(newName);
        request.setDevice(device);
        HttpNetWork.getInstance().requestData(request, requestListener);
    }

}
