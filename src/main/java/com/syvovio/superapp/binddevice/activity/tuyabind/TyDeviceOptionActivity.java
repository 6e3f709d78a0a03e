/*
 * Final step of the Tuya device binding flow, where the user names the newly bound device and
 * picks a room for it. On start it reads the device uuid from the intent, the shared intent values
 * and the stored family id. It then loads the family's rooms from the server and preselects the
 * first one. Pressing next checks the name and renames the device; only after that succeeds does
 * it move the device into the chosen room, unless that room is the default one, and both paths end
 * by going home. The room group's add button opens an input dialog, and its confirm callback
 * creates a room and reloads the list.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.Room;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.binddevice.view.InputDialog;
import com.syvovio.superapp.binddevice.view.MultiLineRadioGroup;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.widget.DialogUtil;
import com.elvalio.net.HttpNetWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TyDeviceOptionActivity extends BaseActivity implements InputDialog.ConfirmDialogListener {
    /**
     * Replaced wholesale by each room-list response. Radio group positions index into this list,
     * so it must be passed to roomsLayout again whenever it changes.
     */
    private List<Room> rooms = new ArrayList<>();
    /**
     * Set to the first room after each load and to the tapped room after that. deviceRemoveRoom
     * reads it.
     */
    private Room selectedRoom = null;
    private Room defaultRoom;
    private static final String TAG = "DeviceOptionActivity";
    private TyIntentVal mTyIntentVal = null;
    /**
     * Accepts only ASCII letters, digits and characters in the CJK range, so "Lamp1" matches and
     * "Lamp 1" fails on the space. The empty case never reaches this pattern because the empty
     * check runs first.
     */
    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]){0,}$";
    private int mFamilyId;
    private String mBindUuid = "";
    @BindView(R.id.rooms)
    MultiLineRadioGroup roomsLayout;
    @BindView(R.id.room_name)
    TextView roomNameTv;
    @BindView(R.id.device_name)
    EditText mEtDeviceName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_option_ys;
    }

    /**
     * Left empty so the back key does nothing. The title bar back callback set in initData is the
     * way out, and it goes home.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mBindUuid = getIntent().getStringExtra("uuid");
        mTyIntentVal = TyBleManagerUtils.getInstance().getTyIntentVal();
        mFamilyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        // Binds the still-empty list so the group is ready before the server response arrives.
        roomsLayout.setData(rooms, false);
        mEtDeviceName.setText(mTyIntentVal.getDevName());
        roomsLayout.setChooseListener(new MultiLineRadioGroup.ChooseListener() {
            @Override
            public void onChoose(int position) {
                selectedRoom = rooms.get(position);
                roomNameTv.setText(selectedRoom.getRoomName());
            }

            @Override
            public void onClickAddBtn() {
                // Caps a family at 20 rooms. With exactly 20 loaded, the limit toast shows and no
                // dialog opens.
                if (rooms.size() >= 20) {
                    ToastUtils.show("此家庭下的房间数量已超上限");
                } else {
                    // This activity is passed as the dialog listener, so the entered name comes
                    // back through confirm.
                    DialogUtil.showInputDialog(TyDeviceOptionActivity.this, "", "", "", "", TyDeviceOptionActivity.this);
                }
            }
        });
        getRoomList();

        setBackCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    @OnClick({R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                // Both checks use the trimmed text, so "  Lamp1 " passes and is sent as "Lamp1".
                if (TextUtils.isEmpty(mEtDeviceName.getText().toString().trim())) {
                    ToastUtils.show("请输入设备名称");
                    return;
                } else if (!mEtDeviceName.getText().toString().trim().matches(regular)) {
                    ToastUtils.show("名称只支持中英文及数字");
                    return;
                }
                modifyNickname();
                break;
        }
    }

    private void getRoomList() {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        // Reads the family id from preferences again instead of using the field, so reloads after
        // addRoom and reTry use the stored value.
        final int mFamilyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        HttpNetWork.getInstance().post("https://family-service.example/security/saserver/family/room/getroomlist?familyId=" + mFamilyId, jsonObject, (bean, object) -> {
            XLog.d("---getRoomList--success---" + object.toString());
            JSONArray array = JsonUtil.getJsonArrayFromJsonObject(object, "data");
            // Overwrites the list and rebinds the group. A reload after adding a room resets the
            // choice to the first room and discards any earlier pick.
            rooms = JsonUtil.fromJsonArray(array, Room.class);
            roomsLayout.setData(rooms, false);
            for (Room room : rooms) {
                if (room.getRoomType() == -1) {
                    defaultRoom = room;
                }
            }
            // Choosing index 0 keeps selectedRoom in step with the group's checked position.
            selectedRoom = rooms.get(0);
            roomsLayout.setChoosePosition(0);
            loadingComplete();
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String error) {
                super.error(code, error);
                // Shows the error view. Its retry calls reTry below, which requests the list
                // again.
                showNetError();
            }
        }, this);

    }

    @Override
    public void reTry() {
        super.reTry();
        getRoomList();
    }

    private void addRoom(String roomName) {
        showLoadingDialog("添加房间中");
        JSONObject jsonObject = JsonUtil.getJsonObject();
        final int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        JsonUtil.put(jsonObject, "cId", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(jsonObject, "familyId", familyId);
        // New rooms are always sent with roomType "0", unlike the -1 that marks the default room.
        JsonUtil.put(jsonObject, "roomType", "0");
        JsonUtil.put(jsonObject, "roomName", roomName);
        HttpNetWork.getInstance().post("https://family-service.example/security/saserver/family/room/addroom", jsonObject, (bean, object) -> {
            // On success the list is fetched again so the new room appears. The loading dialog
            // closes before that second response arrives.
            getRoomList();
            dissmissLoadingDialog();
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String error) {
                super.error(code, error);
                dissmissLoadingDialog();
                showToast(error);
            }
        }, this);
    }

    private void modifyNickname() {
        showLoadingDialog("设置昵称中...");
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "deviceUuid", mBindUuid);
        JsonUtil.put(jsonObject, "name", mEtDeviceName.getText().toString().trim());
        JsonUtil.put(jsonObject, "familyId", mFamilyId);
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        // The move request is chained inside this success callback, so a failed rename never
        // changes the room. The same loading dialog stays shown across both requests.
        HttpNetWork.getInstance().post("https://device-gateway.example/gateway/tuya/api/device/rename", jsonObject, (bean, object) -> {
            deviceRemoveRoom();
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String error) {
                super.error(code, error);
                showToast("更名失败，请重试");
                XLog.d("jjjjj", error);
                dissmissLoadingDialog();
            }
        }, this);
    }

    private void deviceRemoveRoom() {
        // A room with type -1 is treated as the default room: the device is not moved and the
        // screen goes home directly.
        if (selectedRoom.getRoomType() == -1) {
            goHome();
            return;
        }
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "deviceUuid", mBindUuid);
        JsonUtil.put(jsonObject, "familyId", mFamilyId);
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        // The roomId comes from the current selection. On failure the user stays here, and
        // pressing next again renames the device once more before retrying the move.
        JsonUtil.put(jsonObject, "roomId", selectedRoom.getRoomId());
        HttpNetWork.getInstance().post("https://device-gateway.example/gateway/tuya/api/device/move", jsonObject, (bean, object) -> {
            dissmissLoadingDialog();
            goHome();
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String error) {
                super.error(code, error);
                ToastUtils.show("绑定房间失败，请重试");
                dissmissLoadingDialog();
                XLog.d("jjjjj", error);
            }
        }, this);
    }


    /**
     * Returns to the home screen through ActivityUtils. Every successful path of this flow ends
     * here.
     */
    private void goHome() {
        ActivityUtils.backHome();
    }

    /**
     * Called by the input dialog with the entered room name. The name is sent to the server
     * without the device-name pattern check.
     */
    @Override
    public void confirm(String name) {
        addRoom(name);
    }
}
