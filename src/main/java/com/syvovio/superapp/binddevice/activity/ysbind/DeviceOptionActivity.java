/*
 * Lets the user name a device and pick its room before its control page opens. initData reads the
 * stored device record and family id, fills the name box and loads the family's rooms. The next
 * button validates the name and starts a chain of requests: rename the device, on success move it
 * into the selected room, then open the playback page through goHome. A room can also be added
 * through an input dialog, after which the room list is reloaded. The back button stays hidden
 * until a request fails, and the system back key does nothing.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.Room;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.view.InputDialog;
import com.syvovio.superapp.binddevice.view.MultiLineRadioGroup;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.widget.DialogUtil;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :修改名字和设置房间
 */

public class DeviceOptionActivity extends BaseActivity implements InputDialog.ConfirmDialogListener {


    @BindView(R.id.rooms)
    MultiLineRadioGroup roomsLayout;
    @BindView(R.id.device_name)
    EditText mEtDeviceName;
    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.room_name)
    TextView roomNameTv;

    private static final String TAG = "DeviceOptionActivity";
    /**
     * Starts empty so the room group can be drawn before the list request returns; the response
     * replaces the whole list.
     */
    private List<Room> rooms = new ArrayList<>();
    private int mFamilyId;
    /**
     * Time of the last accepted tap on the next button, used for the 1.5 second guard.
     */
    private long clickTime;
    /**
     * Null until the room list loads with at least one room; while null, deviceRemoveRoom skips
     * the move request.
     */
    private Room selectedRoom = null;
    private Room defaultRoom;
    /**
     * The two string pieces join into the quantifier {0,}, so the pattern accepts any run of ASCII
     * letters, digits and characters from U+4E00 to U+9FA5. An empty name would still match, which
     * is why emptiness is checked first. Example: "Cam1" passes, while "Cam 1" fails on the space.
     */
    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]){0," + ("}$");
    private YsDeviceInfo mDeviceInfo;

    @Override
    public void initData(Bundle bundle) {

        // Hidden while the flow runs; each request error handler shows it again.
        mIbBack.setVisibility(View.GONE);
        String deviceInfo = SharedPref.getInstance().getString("YS_DEVICE_INFO", "");
        // Relies on an earlier step having stored the device record under this key; every later
        // use of mDeviceInfo reads from this parse.
        mDeviceInfo = JSONObject.parseObject(deviceInfo, YsDeviceInfo.class);
        mFamilyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID",0);

        // Draws the group with the still-empty list; the room request fills it later.
        roomsLayout.setData(rooms, true);
        // Prefers the device's own name and falls back to its category name when that is empty.
        mEtDeviceName.setText(TextUtils.isEmpty(mDeviceInfo.getYsName())?mDeviceInfo.getCategoryName():mDeviceInfo.getYsName());
        roomsLayout.setChooseListener(new MultiLineRadioGroup.ChooseListener() {
            @Override
            public void onChoose(int position) {
                // The position indexes the current rooms list, which is the same list last passed
                // to setData.
                selectedRoom = rooms.get(position);
                roomNameTv.setText(selectedRoom.getRoomName());
            }

            @Override
            public void onClickAddBtn() {
                // Caps a family at 20 rooms on the client; at 20 or more the add dialog is not
                // shown.
                if (rooms.size() >= 20) {
                    ToastUtils.show("此家庭下的房间数量已超上限");
                } else {
                    DialogUtil.showInputDialog(DeviceOptionActivity.this, "", "", "", "", DeviceOptionActivity.this);
                }
            }
        });
        getRoomList();
        // The title bar's back action skips renaming and goes straight to the control page with
        // whatever name and room are set.
        setBackCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_option_ys;
    }

    @OnClick({R.id.bt_next})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.bt_next:
                // Ignores taps within 1500 ms of the last accepted one. For example, a tap at
                // 10000 ms after one at 9000 ms is dropped. clickTime is updated before
                // validation, so a tap that fails validation still starts a new window.
                if (System.currentTimeMillis() - clickTime < 1500) {
                    return;
                }

                clickTime = System.currentTimeMillis();
                if (TextUtils.isEmpty(mEtDeviceName.getText().toString().trim())) {
                    ToastUtils.show("请输入设备名称");
                    return;
                }
                // The trimmed text is both what is validated here and what modifyNickname sends.
                if (!mEtDeviceName.getText().toString().trim().matches(regular)) {
                    ToastUtils.show("名称只支持中英文及数字");
                    return;
                }
                // Starts the chain of rename, then room move, then goHome.
                modifyNickname();
                break;
            default:
                break;
        }
    }


    /**
     * 获取房间列表，去掉默认房间
     */
    private void getRoomList() {
        org.json.JSONObject jsonObject = JsonUtil.getJsonObject();
        int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID",0);
        HttpNetWork.getInstance().post("https://app-server.example/security/saserver/family/room/getroomlist?familyId=" + familyId, jsonObject,

                (code, responseBean) -> {
                    HmLogUtil.d(TAG, "getRoomList: responseBean:" + responseBean.toString());
                    // Replaces the list with the server's data array, so a room added through
                    // addRoom appears after this reload.
                    rooms = JsonUtil.fromJsonArray(JsonUtil.getJsonArrayFromJsonObject(responseBean, "data"), Room.class);
                    // Removes only the first room of type -1. Breaking right after the removal
                    // keeps the for-each loop from stepping on over the changed list.
                    for (Room room : rooms) {
                        if (room.getRoomType() == -1) {
                            rooms.remove(room);
                            break;
                        }
                    }
                    roomsLayout.setData(rooms, true);
                    // Preselects the first remaining room, so the move request runs unless the
                    // family has no other rooms.
                    if (rooms.size() > 0) {
                        selectedRoom = rooms.get(0);
                        roomsLayout.setChoosePosition(0);
                    }
                    loadingComplete();
                }, new HttpNetWork.ErrorLisenter() {

                    @Override
                    public void error(int errorCode, String errorMessage) {
                        showNetError();
                        if (mIbBack!=null)
                            mIbBack.setVisibility(View.VISIBLE);
                    }
                }, this);
    }

    @Override
    public void reTry() {
        // Requests the room list again after the base class handles the retry.
        super.reTry();
        getRoomList();
    }

    /**
     * 添加房间
     *
     * @param name
     */
    private void addRoom(String name) {
        showLoadingDialog("添加房间中");
        org.json.JSONObject jsonObject = JsonUtil.getJsonObject();
        int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        JsonUtil.put(jsonObject, "cId", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(jsonObject, "familyId", familyId);
        // Rooms created here are sent with room type "0", passed as a string.
        JsonUtil.put(jsonObject, "roomType", "0");
        JsonUtil.put(jsonObject, "roomName", name);

        HttpNetWork.getInstance().post("https://app-server.example/security/saserver/family/room/addroom", jsonObject,

                (code, responseBean) -> {
                    // Reloads the whole list instead of inserting the new room locally; the reload
                    // also resets the selection to the first room.
                    getRoomList();
                    dissmissLoadingDialog();
                }, new HttpNetWork.ErrorLisenter() {

                    @Override
                    public void error(int errorCode, String errorMessage) {
                        dissmissLoadingDialog();
                        showToast(errorMessage);
                    }
                }, this);
    }




    /**
     * Renames the device on the server with the trimmed name. Only the success path goes on to the
     * room move. A failure shows a toast, closes the dialog and shows the back button again.
     */
    private void modifyNickname() {
        showLoadingDialog("设置昵称中...");
        org.json.JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(jsonObject, "deviceSerial", mDeviceInfo.getSerialNumber());
        JsonUtil.put(jsonObject, "validateCode", mDeviceInfo.getSecurityCode());
        JsonUtil.put(jsonObject, "familyId", mFamilyId);
        JsonUtil.put(jsonObject, "name", mEtDeviceName.getText().toString().trim());

        HttpNetWork.getInstance().post("https://gateway-server.example/gateway/ysdev/api/ys/device/rename", jsonObject,

                (code, responseBean) -> {
                    deviceRemoveRoom();
                    HmLogUtil.d(TAG, "modifyNickname: " + responseBean.toString());
                }, new HttpNetWork.ErrorLisenter() {

                    @Override
                    public void error(int errorCode, String errorMessage) {
                        HmLogUtil.d(TAG, "modifyNickname error: " + errorCode + ", errorMessage: " + errorMessage);
                        showToast("更名失败，请重试");
                        dissmissLoadingDialog();
                        mIbBack.setVisibility(View.VISIBLE);
                    }
                }, this);

    }

    /**
     * Moves the device into the chosen room. If no room is selected, or the selected one has type
     * -1, the request is skipped and goHome runs at once. Otherwise goHome runs only after the
     * request succeeds.
     */
    private void deviceRemoveRoom() {
        if (selectedRoom == null || selectedRoom.getRoomType() == -1) {
            goHome();
            return;
        }
        org.json.JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(jsonObject, "familyId", mFamilyId);
        JsonUtil.put(jsonObject, "deviceSerial", mDeviceInfo.getSerialNumber());
        JsonUtil.put(jsonObject, "validateCode", mDeviceInfo.getSecurityCode());
        JsonUtil.put(jsonObject, "roomId", selectedRoom.getRoomId());

        HttpNetWork.getInstance().post("https://gateway-server.example/gateway/ysdev/api/ys/device/move", jsonObject,

                (code, responseBean) -> {
                    HmLogUtil.d(TAG, "deviceRemoveRoom: " + responseBean.toString());
                    dissmissLoadingDialog();
                    goHome();
                }, new HttpNetWork.ErrorLisenter() {

                    @Override
                    public void error(int errorCode, String errorMessage) {
                        HmLogUtil.d(TAG, "deviceRemoveRoom error: " + errorCode + ", errorMessage: " + errorMessage);
                        ToastUtils.show("绑定房间失败，请重试");
                        dissmissLoadingDialog();
                        mIbBack.setVisibility(View.VISIBLE);
                    }
                }, this);

    }

    /**
     * Builds the control page payload from the device serial, the current trimmed name and, when a
     * room is set, its id and name. It then hands the payload to ActivityUtils with
     * YsVideoPlayActivity as the page.
     */
    private void goHome() {
        showLoadingDialog("加载中...");
        org.json.JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "sn", mDeviceInfo.getSerialNumber());
        JsonUtil.put(jsonObject, "name", mEtDeviceName.getText().toString().trim());
        if (selectedRoom != null) {
            JsonUtil.put(jsonObject, "roomId", selectedRoom.getRoomId());
            JsonUtil.put(jsonObject, "roomName", selectedRoom.getRoomName());
        }

        ActivityUtils.setIntoControlPageEvent(jsonObject, YsVideoPlayActivity.class);
    }


    @Override
    public void confirm(String roomName) {
        addRoom(roomName);
    }

    @Override
    public void onBackPressed() {
    }
}
