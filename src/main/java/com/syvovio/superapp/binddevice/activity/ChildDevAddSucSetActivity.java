/*
 * Lets the user name a newly added Bluetooth child device and pick its room, then saves the
 * binding to the server. initData reads the device record stored as JSON in shared preferences,
 * fills the name field and the icon, and loads the family's room list. The room popup can add a
 * room through an input dialog; its confirm callback posts the new room and reloads the list with
 * that room preselected. The finish button checks the name and posts the binding with the selected
 * room's id. Back, the back button, a failed parse and a successful bind all leave through goHome,
 * which posts a BthBindEvent first.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.ChildDeviceInfo;
import com.syvovio.superapp.binddevice.bean.Room;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.view.InputDialog;
import com.syvovio.superapp.binddevice.view.PopRoomChoose;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.widget.DialogUtil;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import java.util.List;

import org.json.JSONObject;

/**
 * 蓝牙添加成功界面
 */
public class ChildDevAddSucSetActivity extends BaseActivity implements InputDialog.ConfirmDialogListener {
    private static final String TAG = "ChildDevAddSucSetActivity";

    @BindView(R.id.net_img_dev)
    ImageView netImgDev;
    @BindView(R.id.et_dev_name)
    EditText etDevName;
    @BindView(R.id.tv_room)
    TextView tvRoom;

    /**
     * Null until a room list response has been parsed. Code that reads it checks for null and
     * checks that roomIndex is in range.
     */
    private List<Room> rooms;
    /**
     * Index into rooms of the selected room. Room-list matching sets it, and so does a selection
     * in the popup. A reload that finds no match leaves the old value in place.
     */
    private int roomIndex = 0;

    private ChildDeviceInfo devInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_add_succe_seting;
    }




    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("设置");
        // If the stored record cannot be read into an object, the screen leaves at once, because
        // every request below reads devInfo.
        devInfo = JSON.parseObject(SharedPref.getInstance().getString("BLUETOOTH_DEVICE_INFO", ""), ChildDeviceInfo.class);
        if (devInfo == null) {
            showToast("解析数据异常");
            goHome();
            return;
        }
        etDevName.setText(devInfo.getName());
        Glide.with(this)
                .load(devInfo.getIcon())
                .into(netImgDev);
        // An empty name makes getRoomList preselect by room type instead of by name.
        getRoomList("");
    }

    /**
     * Posts an empty body with familyId in the query and parses the response's "data" array into
     * rooms. With an empty roomname it selects the first room whose type is -1; otherwise it
     * selects the first room whose name equals roomname. Example: after adding "Study", the list
     * [Living, Study] gives roomIndex 1. Success and error both end the loading state.
     */
    private void getRoomList(String roomname) {
        JSONObject requestJson = JsonUtil.getJsonObject();
        HttpNetWork.getInstance().post("https://api.example/security/saserver/family/room/getroomlist" + "?familyId=" + devInfo.getFamilyId(), requestJson, (code, response) -> {
            HmLogUtil.d(TAG, "getRoomList response: " + response.toString());
            rooms = JsonUtil.fromJsonArray(JsonUtil.getJsonArrayFromJsonObject(response, "data"), Room.class);
            // The null test sits in the loop condition, so a response with no usable array skips
            // the search and the selection stays unchanged.
            for (int i = 0; rooms != null && i < rooms.size(); i++) {
                if (TextUtils.isEmpty(roomname)) {
                    if (rooms.get(i).getRoomType() == -1) {
                        roomIndex = i;
                        break;
                    }
                } else {
                    if (rooms.get(i).getRoomName().equals(roomname)) {
                        roomIndex = i;
                        break;
                    }
                }

            }

            // The range check matters because roomIndex may still come from an earlier, longer
            // list.
            if (rooms != null && roomIndex < rooms.size()) {
                tvRoom.setText(rooms.get(roomIndex).getRoomName());
            }
            loadingComplete();
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String errorMessage) {
                HmLogUtil.d(TAG, "getRoomList error: code:" + code + ", errorMessage:" + errorMessage);
                loadingComplete();
            }
        });
    }

    /**
     * Posts a room of type "0" for the current user's cid and the device's family. On success it
     * reloads the list by name, so the new room becomes the selection. On failure it shows the
     * server message and the selection is unchanged.
     */
    private void addRoom(String roomname) {
        JSONObject requestJson = JsonUtil.getJsonObject();
        JsonUtil.put(requestJson, "cId", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(requestJson, "familyId", devInfo.getFamilyId() + "");
        JsonUtil.put(requestJson, "roomType", "0");
        JsonUtil.put(requestJson, "roomName", roomname);

        HttpNetWork.getInstance().post("https://api.example/security/saserver/family/room/addroom", requestJson, (code, response) -> {
            HmLogUtil.d(TAG, "addRoom response: " + response.toString());
            getRoomList(roomname);
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String errorMessage) {
                HmLogUtil.d(TAG, "addRoom error code: " + code + " errorMessage " + errorMessage);
                showToast(errorMessage);
            }
        });
    }

    @Override
    public void reTry() {

    }

    /**
     * Back also goes through goHome, so the bind event is posted even when the user skips naming.
     */
    @Override
    public void onBackPressed() {

        goHome();
    }


    @OnClick({R.id.ib_back, R.id.rl_location, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:

                goHome();
                break;
            case R.id.rl_location:

                // The popup receives the current list and the label's text. selectRoom updates
                // both the label and roomIndex, so the bind request uses the chosen room.
                PopRoomChoose popRoomChoose = new PopRoomChoose(this, rooms, tvRoom.getText().toString());
                popRoomChoose.setAddRoomListener(new PopRoomChoose.PopListener() {
                    @Override
                    public void selectRoom(String name, int position) {
                        tvRoom.setText(name);
                        roomIndex = position;
                    }

                    @Override
                    public void addRoom() {

                        // This activity is passed as the listener, so the typed name comes back
                        // through confirm(roomName).
                        DialogUtil.showInputDialog(ChildDevAddSucSetActivity.this, "", "", "", "", ChildDevAddSucSetActivity.this);
                    }
                });
                // (View) cast: the generic findViewById of newer SDKs made this call ambiguous.
                popRoomChoose.showAtLocation((View) findViewById(R.id.rl_page), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.btn_finish:

                changeNickName();
                break;
        }
    }

    /**
     * The trimmed name must be non-empty and at most 12 characters, and the untrimmed text is
     * checked for special characters. Example: "  Lamp  " counts as 4 characters. The bind request
     * is sent only when all three checks pass.
     */
    private void changeNickName() {
        if (TextUtils.isEmpty(etDevName.getText().toString().trim())) {
            showToast("请输入设备名称");
            return;
        } else if (etDevName.getText().toString().trim().length() > 12) {
            showToast("请输入12个以内的字符");
            return;
        } else if (Kits.StringUtil.containSpecialCharacters(etDevName.getText().toString())) {
            showToast("名称只支持中英文及数字");
            return;
        }

        bindBluetoothDev();
    }

    @Override
    public void confirm(String roomName) {
        addRoom(roomName);

    }

    /**
     * Sends the device identity fields from devInfo, the trimmed name and the selected room's id.
     * The room id is 0 when no valid room is selected. On success the screen goes home; on failure
     * a toast is shown and the user stays here to try again.
     */
    private void bindBluetoothDev() {
        JSONObject requestJson = JsonUtil.getJsonObject();
        JsonUtil.put(requestJson, "id", devInfo.getId());
        JsonUtil.put(requestJson, "cid", devInfo.getCid());
        JsonUtil.put(requestJson, "familyId", devInfo.getFamilyId() + "");
        JsonUtil.put(requestJson, "sn", devInfo.getSn());
        JsonUtil.put(requestJson, "uuidValue", devInfo.getUuidValue());
        JsonUtil.put(requestJson, "macAddr", devInfo.getMacAddr());
        JsonUtil.put(requestJson, "roomId", rooms != null && roomIndex < rooms.size() ? rooms.get(roomIndex).getRoomId() : 0);
        JsonUtil.put(requestJson, "name", etDevName.getText().toString().trim());
        JsonUtil.put(requestJson, "mac", devInfo.getMac());
        HmLogUtil.d(TAG, "bindBluetoothDev param: " + requestJson.toString());
        HttpNetWork.getInstance().post("https://api.example/security/saserver/ewc2/btDev/BtDevSaveOrUpdate", requestJson, (code, response) -> {
            HmLogUtil.d(TAG, "bindBluetoothDev response: " + response.toString());

            goHome();

        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String errorMessage) {
                HmLogUtil.d(TAG, "bindBluetoothDev error code: " + code + " errorMessage " + errorMessage);
                showToast("设备信息设置失败");
            }
        }, ChildDevAddSucSetActivity.this);
    }

    /**
     * The event is posted before leaving, so subscribers receive it while the home screen is being
     * restored.
     */
    private void goHome() {
        BthBindEvent bthBindEvent = new BthBindEvent();
        BusProvider.getBus().post(bthBindEvent);
        ActivityUtils.backHome();
    }


}
