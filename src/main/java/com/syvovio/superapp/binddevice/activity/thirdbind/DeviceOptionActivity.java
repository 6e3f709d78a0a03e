/*
 * Lets the user name a newly bound device and choose its room, then opens the device control page.
 * On start it fetches the device nickname, the family's rooms and the recommended rooms in
 * parallel, and retries failed fetches every 500 ms against one shared counter. Pressing next
 * checks the name and saves it to the device cloud only if it changed. It then puts the device in
 * the chosen room, first creating a recommended room if the family lacks it. Both room groups
 * write selectedRoom, and choosing in one clears the other.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.Room;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.view.InputDialog;
import com.syvovio.superapp.binddevice.view.MultiLineRadioGroup;
import com.syvovio.superapp.devcontrol.ControlDeviceActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.widget.DialogUtil;
import com.ralrazo.bean.DeviceInfo;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备设置
 */
public class DeviceOptionActivity extends BaseActivity implements InputDialog.ConfirmDialogListener {

    @BindView(R.id.rooms)
    MultiLineRadioGroup roomsLayout;
    @BindView(R.id.rv_recommend)
    MultiLineRadioGroup rv_recommend;
    @BindView(R.id.device_name)
    EditText mEtDeviceName;
    @BindView(R.id.clear_input)
    ImageView clearButton;
    @BindView(R.id.tv_name_hint)
    TextView tv_name_hint;

    /**
     * Device being bound, read from SharedPref; its sn identifies the device in every request.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Family rooms without the system default room; each room-list response replaces the whole
     * list, so indices from roomsLayout point into the latest list.
     */
    private List<Room> myRooms = new ArrayList<>();
    private List<Room> recommendRooms = new ArrayList<>();
    private String nickName;
    /**
     * Stays null until a room is chosen in either group; bindFamily does nothing while it is null.
     */
    private Room selectedRoom = null;
    /**
     * Time of the last accepted next press, used to ignore repeats within 1500 ms.
     */
    private long clickTime;
    /**
     * Failure count shared by all three fetch types; only reTry resets it.
     */
    int reTryNum;
    /**
     * Read from SharedPref, with 0 when the key is absent.
     */
    int familyId;
    /**
     * Room the device is moved out of in deviceRemoveRoom: the room of type -1, or a room named
     * "未归属" if the list has one.
     */
    int defaultRoomId;
    /**
     * 0 before any room data, 1 after the family list arrives, 2 after the recommended list; lets
     * whichever response lands second preselect the first recommendation when the family has no
     * rooms.
     */
    int getRoomsStatus;
    /**
     * Nickname last read from the cloud. It starts empty, so if that read never succeeds, any
     * valid name goes through modifyNickname.
     */
    String cloudName = "";

    //region 生命周期
    @Override
    public int getLayoutId() {
        return R.layout.activity_device_option;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        roomsLayout.setChooseListener(new MultiLineRadioGroup.ChooseListener() {
            @Override
            public void onChoose(int index) {
                // -1 means nothing is chosen; the size check also guards an empty list.
                if (index != -1 && myRooms.size() != 0) {
                    selectedRoom = myRooms.get(index);
                    // 1: 用户自己的房间
                    selectedRoom.type = 1;
                    // Clearing the other group keeps one highlighted choice that matches
                    // selectedRoom.
                    rv_recommend.setChoosePosition(-1);
                }
            }

            @Override
            public void onClickAddBtn() {
                // Caps the family at 20 rooms; otherwise opens the input dialog, whose
                // confirmation arrives in confirm().
                if (myRooms.size() >= 20) {
                    ToastUtils.show("此家庭下的房间数量已超上限");
                } else {
                    DialogUtil.showInputDialog(DeviceOptionActivity.this, "", "", "",
                            "", DeviceOptionActivity.this);
                }
            }
        });

        rv_recommend.setChooseListener(new MultiLineRadioGroup.ChooseListener() {
            @Override
            public void onChoose(int index) {
                if (index != -1 && recommendRooms.size() != 0) {
                    selectedRoom = recommendRooms.get(index);
                    // 2: 推荐房间
                    selectedRoom.type = 2;
                    roomsLayout.setChoosePosition(-1);
                }
            }

            @Override
            public void onClickAddBtn() {

            }
        });

        mEtDeviceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button shows only while the field holds text.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // First load goes through reTry so the shared retry counter starts at zero.
        reTry();

    }

    @OnClick({R.id.bt_next, R.id.clear_input})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                // Drops presses within 1500 ms of the last accepted one; a press 1000 ms later
                // gives 1000 < 1500 and returns.
                if (System.currentTimeMillis() - clickTime < 1500) {
                    return;
                }
                clickTime = System.currentTimeMillis();
                String trimmedName = mEtDeviceName.getText().toString().trim();
                if (TextUtils.isEmpty(trimmedName)) {
                    ToastUtils.show("请输入设备名称");
                    return;
                }
                // Counts chars after trimming, so a 13-character name is rejected before the regex
                // runs.
                if (trimmedName.length() > 12) {
                    ToastUtils.show("请输入12个字以内的字符");
                    return;
                }

                // Allows only ASCII letters, digits and ideographs U+4E00 to U+9FA5; an inner
                // space, as in "my tv", fails. The pattern would match an empty string, but empty
                // names were rejected above.
                String regex = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]){0,}$";
                String newname = mEtDeviceName.getText().toString().trim();
                if (!newname.matches(regex)) {
                    ToastUtils.show("名称只支持中英文及数字");
                    return;
                }


                // An unchanged name skips the nickname request; otherwise binding goes on only
                // from modifyNickname's success.
                if (cloudName.equals(trimmedName)) {//名称未改变
                    bindFamily();
                } else {
                    modifyNickname();
                }
                break;
            case R.id.clear_input:
                mEtDeviceName.setText("");
                break;
            default:
                break;
        }

    }
    //endregion

    /**
     * 获取房间列表
     */
    private void getRoomList(String roomName) {
        // Sends an empty body; familyId goes in the query string.
        JSONObject jsonObject = JsonUtil.getJsonObject();

        String url = "https://backend.example/security/saserver/family/room/getroomlist"
                + "?familyId=" + familyId;
        HttpNetWork.getInstance().post(url, jsonObject, (responseBean, data) -> {
            JSONArray jsonArray = JsonUtil.getJsonArrayFromJsonObject(data, "data");
            List<Room> rooms = JsonUtil.fromJsonArray(jsonArray, Room.class);
            int defaultRoomIndex = -1;
            for (int i = 0; i < rooms.size(); i++) {
                Room room = rooms.get(i);
                // The system default room is remembered as defaultRoomId and then removed, so it
                // is never offered as a choice.
                if (room.getRoomType() == -1) { //记录系统默认创建的房间
                    defaultRoomId = room.getRoomId();
                    defaultRoomIndex = i;
                }
            }
            if (defaultRoomIndex != -1) {
                rooms.remove(defaultRoomIndex);//去除房间列表种的默认房间
            }
            myRooms = rooms;
            roomsLayout.setData(myRooms, true);
            if (myRooms.size() > 0) {
                // Preselects the first room, and the loop then moves the choice to a room named
                // roomName if one exists; addRoom passes the new name so that room ends up
                // selected.
                roomsLayout.setChoosePosition(0);
                for (int i = 0; i < myRooms.size(); i++) {
                    Room room = myRooms.get(i);
                    if (room.getRoomName().equals("未归属")) {
                        defaultRoomId = room.getRoomId();
                    }
                    if (!TextUtils.isEmpty(roomName)) {
                        if (room.getRoomName().equals(roomName)) {
                            roomsLayout.setChoosePosition(i);
                        }
                    }
                }
            } else if (getRoomsStatus == 2) {
                rv_recommend.setChoosePosition(0);
            }

            // Marks the family list as loaded for getRecommendRoomList, which makes the same check
            // from its side.
            getRoomsStatus = 1;
            loadingComplete();
        }, new HttpNetWork.ErrorLisenter() {

            @Override
            public void error(int code, String msg) {
                // Schedules a retry through the shared counter.
                getCloudData("typeRoomList");
            }
        });


    }

    /**
     * 获取推荐房间列表
     */
    private void getRecommendRoomList() {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "devType", "1");
        JsonUtil.put(jsonObject, "categoryCode", mDeviceInfo.getDy_big_code());
        HttpNetWork.getInstance().post("https://backend.example/security/saserver/family/queryDevRecoRoom",
                jsonObject, (responseBean, data) -> {
            JSONArray jsonArray = data.optJSONArray("data");
            recommendRooms = JsonUtil.fromJsonArray(jsonArray, Room.class);
            rv_recommend.setData(recommendRooms, false);
            // Mirror of the check in getRoomList: the family list is already loaded and empty, so
            // preselect the first recommendation.
            if (getRoomsStatus == 1) {
                if (myRooms.size() == 0) {
                    rv_recommend.setChoosePosition(0);
                }
            }
            getRoomsStatus = 2;
        }, new HttpNetWork.ErrorLisenter() {

            @Override
            public void error(int code, String msg) {
                getCloudData("typeRecommend");
            }
        });


    }

    @Override
    public void reTry() {
        super.reTry();
        // Resets the counter before refetching everything, giving a fresh budget of 12 failures.
        reTryNum = 0;
        getCloudData("typeAll");
    }

    private void getCloudData(String type) {

        // typeAll starts all three requests at once and does not count toward the retry limit.
        if ("typeAll".equals(type)) {
            getDeviceNickName();
            getRoomList("");
            getRecommendRoomList();
            return;
        }

        // A null hint view means the views were unbound, so no retry is scheduled.
        if (tv_name_hint == null) return;

        // The counter is shared across all fetch types: four nickname failures plus eight
        // room-list failures make 12, and the next failure of any kind gives 13 > 12 and shows the
        // error.
        if (++reTryNum > 12) {
            showNetError();
            return;
        }

        switch (type) {
            case "typeNickName":
                // Posting on a view runs the retry on the main thread after 500 ms.
                tv_name_hint.postDelayed(() -> getDeviceNickName(), 500);
                break;
            case "typeRoomList":
                tv_name_hint.postDelayed(() -> getRoomList(""), 500);
                break;
            case "typeRecommend":
                tv_name_hint.postDelayed(() -> getRecommendRoomList(), 500);
                break;
        }
    }

    /**
     * 添加房间
     */
    private void addRoom(String room, boolean isBindDevice) {
        showLoadingDialog("添加房间中");
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "cId", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(jsonObject, "familyId", familyId);
        JsonUtil.put(jsonObject, "roomType", "0");
        JsonUtil.put(jsonObject, "roomName", room);
        // When a recommended room is created as part of binding, the device is attached in the
        // same request through devs, so no changeroom call follows.
        if (isBindDevice) {
            if (selectedRoom.type == 2) {
                JSONArray devs = JsonUtil.getJsonArray();
                JSONObject dev = JsonUtil.getJsonObject();
                JsonUtil.put(dev, "type", "1");
                JsonUtil.put(dev, "devId", mDeviceInfo.getSn());
                devs.put(dev);
                JsonUtil.put(jsonObject, "devs", devs);
            }
        }

        HttpNetWork.getInstance().post("https://backend.example/security/saserver/family/room/addroom",
                jsonObject, (responseBean, data) -> {
            dissmissLoadingDialog();
            // The device was already placed by this request, so go straight to the control page.
            if (isBindDevice) {
                if (selectedRoom.type == 2) {
                    goHome();
                    return;
                }
            }

            // Reloads the rooms with the new name so getRoomList selects it.
            getRoomList(room);
            ToastUtils.show("添加新房间成功");

        }, new HttpNetWork.ErrorLisenter() {

            @Override
            public void error(int code, String msg) {
                dissmissLoadingDialog();
                showToast(msg);
            }
        });


    }

    /**
     * 获取昵称
     */
    private void getDeviceNickName() {

        JSONObject jsonObject = JsonUtil.getJsonObject(); //  内容
        // sn and familyId are nested under a "phone" key in the outer request object.
        JsonUtil.put(jsonObject, "sn", mDeviceInfo.getSn());
        JsonUtil.put(jsonObject, "familyId", familyId);
        JSONObject requestObject = JsonUtil.getJsonObject(); //最外层
        JsonUtil.put(requestObject, "phone", jsonObject);

        HttpNetWork.getInstance().requestDataWithToken(
                "https://devicecloud.example/security/cdc-whitegoods/user/getnickname", requestObject,
                new HttpNetWork.Lisenter() {

                    @Override
                    public void success(ResponseBean responseBean, JSONObject response) {
                        // "1000" is success. cloudName keeps the raw value, so an empty cloud name
                        // still differs from the "我的设备" fallback shown: pressing next without
                        // editing then calls modifyNickname.
                        if (responseBean.getCode().equals("1000")) {
                            nickName = JsonUtil.getString(response, "nickname");
                            cloudName = response.optString("nickname");
                            if (TextUtils.isEmpty(nickName)) {
                                nickName = "我的设备";
                            }
                        } else {
                            showNetError("获取昵称失败");
                            nickName = "我的设备";
                        }

                        mEtDeviceName.setText(nickName);
                        // Puts the cursor at the end of the prefilled name.
                        mEtDeviceName.setSelection(nickName.length());
                    }

                    @Override
                    public void error(VolleyError volleyError) {
                        // Schedules a retry through the shared counter.
                        getCloudData("typeNickName");
                    }
                });


    }

    /**
     * 修改昵称
     */
    private void modifyNickname() {
        showLoadingDialog("设置昵称中...");
        JSONObject jsonObjectInvite = JsonUtil.getJsonObject(); // 最外层

        JSONObject jsonObject = new JSONObject(); //  内容
        JsonUtil.put(jsonObject, "sn", mDeviceInfo.getSn());
        JsonUtil.put(jsonObject, "nickname", mEtDeviceName.getText().toString().trim());
        JsonUtil.put(jsonObject, "appType", 0);
        // Same nesting as getDeviceNickName: the fields sit under "phone" in the outer object.
        JsonUtil.put(jsonObjectInvite, "phone", jsonObject);

        HttpNetWork.getInstance().requestDataWithToken(
                "https://devicecloud.example/security/cdc-whitegoods/user/modifydevicenickname", jsonObjectInvite,
                new HttpNetWork.Lisenter() {

                    @Override
                    public void success(ResponseBean responseBean, JSONObject response) {
                        // The loading dialog is dismissed before every branch of the response.
                        dissmissLoadingDialog();
                        if (responseBean.getCode().equals("1000")) {
                            bindFamily();
                        } else {
                            // "3001" means the name is already taken; other codes show the
                            // server's msg text in the hint.
                            if (responseBean.getCode().equals("3001")) {
                                tv_name_hint.setText("设备昵称已存在，请重新输入");
                                tv_name_hint.setVisibility(View.VISIBLE);
                            } else {
                                tv_name_hint.setText(response.optString("msg"));
                                tv_name_hint.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void error(VolleyError volleyError) {
                        // A failed request is not retried; the user has to press next again.
                        showNetError();
                        dissmissLoadingDialog();

                    }
                });


    }

    private void bindFamily() {


        // With no room chosen, next stops here without a message.
        if (selectedRoom == null) {
            return;
        }

        // A recommended room may share a name with an existing family room. If it does, that
        // room's id is copied and the device is moved; otherwise the room is created with the
        // device inside it.
        if (selectedRoom.type == 2) {
            boolean isExist = false;
            for (Room room : myRooms) {
                if (room.getRoomName().equals(selectedRoom.getRoomName())) {
                    selectedRoom.setRoomId(room.getRoomId());
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                deviceRemoveRoom();
            } else {
                addRoom(selectedRoom.getRoomName(), true);
            }

        } else {
            deviceRemoveRoom();
        }


    }

    private void deviceRemoveRoom() {
        // A room of type -1 is the default room, so no move is sent.
        if (selectedRoom.getRoomType() == -1) {//默认房间
            goHome();
            return;
        }
        JSONObject jsonObject = JsonUtil.getJsonObject();

        // Every parameter goes in the query string, moving the device from defaultRoomId to the
        // selected room's id.
        String url = "https://backend.example/security/saserver/family/device/changeroom"
                + "?oldRoomId=" + defaultRoomId;
        url += "&newRoomId=" + selectedRoom.getRoomId();
        url += "&devId=" + mDeviceInfo.getSn();
        url += "&cId=" + UserCenter.getInstance().getUserInfo().getCid();

        HttpNetWork.getInstance().post(url, jsonObject, (responseBean, data) -> {
            dissmissLoadingDialog();
            goHome();
        }, new HttpNetWork.ErrorLisenter() {

            @Override
            public void error(int code, String msg) {
                showNetError();
            }
        });


    }

    private void goHome() {
        // The dialog is not dismissed here. ActivityUtils.setIntoControlPageEvent gets the sn, the
        // trimmed name and, when a room is chosen, its id and name for ControlDeviceActivity.
        showLoadingDialog("加载中...");
        JSONObject jsonObjectHome = JsonUtil.getJsonObject(); // 最外层
        JsonUtil.put(jsonObjectHome, "sn", mDeviceInfo.getSn());
        JsonUtil.put(jsonObjectHome, "name", mEtDeviceName.getText().toString().trim());
        if (selectedRoom != null) {
            JsonUtil.put(jsonObjectHome, "roomId", selectedRoom.getRoomId());
            JsonUtil.put(jsonObjectHome, "roomName", selectedRoom.getRoomName());
        }
        ActivityUtils.setIntoControlPageEvent(jsonObjectHome, ControlDeviceActivity.class);
    }

    @Override
    public void confirm(String inputContent) {
        addRoom(inputContent, false);
    }

}
