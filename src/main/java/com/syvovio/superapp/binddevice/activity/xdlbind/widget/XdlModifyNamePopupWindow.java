/*
 * A full-screen popup lets the user rename one device and choose its room, then sends the changes
 * over HTTP. The constructor reads the family id and wires two room groups, family rooms and
 * recommended rooms, so that choosing in one clears the other. It then loads both lists in
 * parallel; getRoomsStatus coordinates the two callbacks. Confirming runs gotoNext, which
 * validates the name and calls modifyNickname only when the name differs from cloudName. setRoom
 * then resolves a room id, creating the room if needed, and moveDevToRoom files the device; the
 * dismiss listener gets the final name and room. Callers should call setDevId and setDevName
 * before the user confirms.
 */
package com.syvovio.superapp.binddevice.activity.xdlbind.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.bean.Room;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.view.InputDialog;
import com.syvovio.superapp.binddevice.view.MultiLineRadioGroup;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.widget.DialogUtil;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改设备名称及所属房间的弹窗
 */
public class XdlModifyNamePopupWindow extends PopupWindow implements InputDialog.ConfirmDialogListener {
    private static final String TAG = "XdlModifyNamePopupWindow";
    /**
     * Device id sent in the rename, move and add-room requests; it stays 0 until setDevId is
     * called.
     */
    private int mDevId;
    private OnPopDismissListener mOnPopDismissListener;

    LinearLayout loadingView;
    LinearLayout netErrorView;
    MultiLineRadioGroup roomsLayout;
    MultiLineRadioGroup rv_recommend;
    EditText mEtDeviceName;
    ImageView clearButton;
    TextView tv_name_hint;
    /**
     * Family id read once in the constructor; it goes into every request, and the room-list
     * request carries it as a query parameter.
     */
    int familyId;
    Context context;
    /**
     * Family rooms from the last getRoomList response, minus the roomType -1 entry; indexes match
     * roomsLayout positions because this same list is passed to setData.
     */
    private List<Room> myRooms = new ArrayList<>();
    /**
     * Recommended rooms, index-aligned with rv_recommend in the same way.
     */
    private List<Room> recommendRooms = new ArrayList<>();
    /**
     * Null until the user or a default pick chooses a room; its type field records the source
     * group (1 family, 2 recommended), which setRoom and addRoom read.
     */
    private Room selectedRoom = null;

    public XdlModifyNamePopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_xdl_modify_name, null);
        initView(view);
        // Falls back to 0 when no family id has been stored.
        familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        roomsLayout.setChooseListener(new MultiLineRadioGroup.ChooseListener() {
            @Override
            public void onChoose(int position) {
                // Position -1 means no choice, so returning leaves any room picked in the other
                // group as selectedRoom.
                if (position == -1) {
                    return;
                }
                selectedRoom = myRooms.get(position);
                selectedRoom.type = 1;
                // Clearing the recommended group keeps a single visible selection across both
                // groups.
                rv_recommend.setChoosePosition(-1);
            }

            @Override
            public void onClickAddBtn() {
                // Family room count is capped at 20; below that, the input dialog reports back
                // through confirm, which calls addRoom with isRecommendRoom false.
                if (myRooms.size() >= 20) {
                    ToastUtils.show("此家庭下的房间数量已超上限");
                } else {
                    DialogUtil.showInputDialog(context, "", "", "", "", XdlModifyNamePopupWindow.this);
                }
            }
        });
        rv_recommend.setChooseListener(new MultiLineRadioGroup.ChooseListener() {
            @Override
            public void onChoose(int position) {
                if (position == -1) {
                    return;
                }
                selectedRoom = recommendRooms.get(position);
                selectedRoom.type = 2;
                roomsLayout.setChoosePosition(-1);
            }

            @Override
            public void onClickAddBtn() {
            }
        });
        mEtDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Loads both room lists at once; the retry button calls getData again.
        getData();
    }

    private void initView(View v) {
        setClippingEnabled(false);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB color with alpha 0x4c (76 of 255, about 30%) over black, dimming the screen behind
        // the panel.
        setBackgroundDrawable(new ColorDrawable(0x4c000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popuAinm);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setFocusable(true);
        // Tapping the dimmed root closes the popup.
        v.setOnClickListener((view -> {
            closePop();
        }));
        v.findViewById(R.id.iv_close).setOnClickListener((view -> {
            closePop();
        }));
        v.findViewById(R.id.bt_retry).setOnClickListener(v1 -> getData());
        LinearLayout popContainer = v.findViewById(R.id.ll_pop_container);
        // Consuming every touch on the panel stops taps inside it from reaching the root's close
        // listener.
        popContainer.setOnTouchListener((view, motionEvent) -> true);
        loadingView = v.findViewById(R.id.ll_loading);
        netErrorView = v.findViewById(R.id.cl_net_work_error);
        roomsLayout = v.findViewById(R.id.rooms);
        rv_recommend = v.findViewById(R.id.rv_recommend);
        mEtDeviceName = v.findViewById(R.id.device_name);
        tv_name_hint = v.findViewById(R.id.tv_name_hint);
        clearButton = v.findViewById(R.id.clear_input);
        clearButton.setOnClickListener(v12 -> mEtDeviceName.setText(""));
        v.findViewById(R.id.bt_next).setOnClickListener(v14 -> gotoNext());
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. For example, "Living
     * Lamp 01" has 14 characters and fails the length check before the character check runs.
     */
    private void gotoNext() {
        String deviceName = mEtDeviceName.getText().toString();
        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.show("请输入设备名称");
            return;
        } else if (deviceName.length() > 12) {
            ToastUtils.show("请输入12个字以内的字符");
            return;
        } else if (Kits.StringUtil.containSpecialCharacters(mEtDeviceName.getText().toString())) {
            ToastUtils.show("名称只支持中英文及数字");
            return;
        } else if (selectedRoom == null) {
            ToastUtils.show("请选择房间");
            return;
        }
        // An unchanged name skips the rename request and goes straight to the room step.
        if (cloudName.equals(deviceName)) {
            setRoom();
        } else {
            modifyNickname();
        }
    }

    /**
     * Code "1000" continues to setRoom. "3001" shows the duplicate-name hint, and any other code
     * shows the server's msg under the field. In these cases the popup stays open so the user can
     * correct the name; a network failure shows the error view.
     */
    private void modifyNickname() {
        JSONObject json = JsonUtil.getJsonObject();
        JsonUtil.put(json, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(json, "familyId", familyId);
        JsonUtil.put(json, "devId", mDevId);
        // Device type 3 is also sent by moveDevToRoom.
        JsonUtil.put(json, "devType", 3);
        JsonUtil.put(json, "devName", mEtDeviceName.getText().toString());
        HmLogUtil.d(TAG, "modifyNickname param=", json.toString());
        HttpNetWork.getInstance().requestDataWithToken("https://superapp.example/security/saserver/dev/rename", json, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean bean, JSONObject resp) {
                HmLogUtil.d(TAG, "modifyNickname response: " + resp.toString());
                if (bean.getCode().equals("1000")) {
                    setRoom();
                } else if (bean.getCode().equals("3001")) {
                    tv_name_hint.setText("设备昵称已存在，请重新输入");
                    tv_name_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_name_hint.setText(resp.optString("msg"));
                    tv_name_hint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(VolleyError error) {
                HmLogUtil.d(TAG, "modifyNickname error: " + error.getMessage());
                showNetError();
            }
        });
    }

    /**
     * A recommended room (type 2) may already exist in the family, so it is matched by name
     * against myRooms and takes that room's id. If there is no match, addRoom creates it with the
     * device attached. A family room (type 1) already has an id and moves directly.
     */
    private void setRoom() {
        if (selectedRoom.type == 2) {
            boolean roomExist = false;
            for (Room room : myRooms) {
                if (room.getRoomName().equals(selectedRoom.getRoomName())) {
                    selectedRoom.setRoomId(room.getRoomId());
                    roomExist = true;
                    break;
                }
            }
            if (roomExist) {
                moveDevToRoom();
            } else {
                addRoom(selectedRoom.getRoomName(), true);
            }
        } else {
            moveDevToRoom();
        }
    }

    private void moveDevToRoom() {
        // A room with roomType -1 needs no move request; the listener is notified and the popup
        // closes.
        if (selectedRoom.getRoomType() == -1) {
            if (mOnPopDismissListener != null) {
                mOnPopDismissListener.onDismiss(mEtDeviceName.getText().toString(), selectedRoom.getRoomName());
            }
            closePop();
            return;
        }
        JSONObject json = JsonUtil.getJsonObject();
        JsonUtil.put(json, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(json, "familyId", familyId);
        JSONObject dev = new JSONObject();
        JsonUtil.put(dev, "devId", mDevId);
        JsonUtil.put(dev, "code", "");
        JsonUtil.put(dev, "devType", 3);
        // devIds holds a single device object, not an array.
        JsonUtil.put(json, "devIds", dev);
        JsonUtil.put(json, "roomId", selectedRoom.getRoomId());
        JsonUtil.put(json, "targetFamilyId", "");
        HmLogUtil.d(TAG, "moveDevToRoom param=", json.toString());
        // On success the listener gets the current field text and the room name, and the popup
        // closes.
        HttpNetWork.getInstance().post("https://superapp.example/security/saserver/dev/move", json,
                (bean, resp) -> {
                    if (mOnPopDismissListener != null) {
                        mOnPopDismissListener.onDismiss(mEtDeviceName.getText().toString(), selectedRoom.getRoomName());
                    }
                    closePop();
                    HmLogUtil.d(TAG, "moveDevToRoom response: " + resp.toString());
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMessage) {
                        HmLogUtil.d(TAG, "moveDevToRoom error code: " + errorCode + ", errorMessage: " + errorMessage);
                        showNetError();
                    }
                });
    }

    private void closePop() {
        // dismiss runs only while the popup is showing.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 0 before any list loads, 1 after the room list, 2 after the recommended list. Whichever
     * callback comes second uses it to preselect the first recommended room when the family has no
     * rooms. Example: an empty room list arrives first and sets 1; the recommended callback then
     * sees 1 and size 0 and selects position 0. In the reverse order, 2 triggers the same pick in
     * getRoomList.
     */
    int getRoomsStatus;
    /**
     * Set from the roomType -1 entry or the room named "未归属", whichever is seen last.
     */
    int defaultRoomId;

    /**
     * Shows loading and hides the error view before both requests. Only a room-list success hides
     * loading, and any failure shows the error view.
     */
    private void getData() {
        loadingView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        getRoomList("");
        getRecommendRoomList();
    }

    /**
     * When roomName is non-empty, the room with that name is selected instead of the first;
     * addRoom uses this to select a newly created room.
     */
    private void getRoomList(String roomName) {
        JSONObject json = JsonUtil.getJsonObject();
        HttpNetWork.getInstance().post("https://superapp.example/security/saserver/family/room/getroomlist" + "?familyId=" + familyId, json,
                (bean, resp) -> {
                    HmLogUtil.d(TAG, "getRoomList response: " + resp.toString());
                    List<Room> list = JsonUtil.fromJsonArray(JsonUtil.getJsonArrayFromJsonObject(resp, "data"), Room.class);
                    int position = -1;
                    // Keeps the last index with roomType -1, and only that entry is removed.
                    // Example: [A(-1), B, C] gives position 0, so myRooms becomes [B, C].
                    for (int i = 0; i < list.size(); i++) {
                        Room room = list.get(i);
                        if (room.getRoomType() == -1) {
                            defaultRoomId = room.getRoomId();
                            position = i;
                        }
                    }
                    if (position != -1) {
                        list.remove(position);
                    }
                    myRooms = list;
                    roomsLayout.setData(myRooms, true);
                    if (myRooms.size() > 0) {
                        // The first room is the default; a later name match in the loop overrides
                        // it.
                        roomsLayout.setChoosePosition(0);
                        for (int i = 0; i < myRooms.size(); i++) {
                            Room room = myRooms.get(i);
                            if (room.getRoomName().equals("未归属")) {
                                defaultRoomId = room.getRoomId();
                            }
                            if (!TextUtils.isEmpty(roomName)) {
                                if (room.getRoomName().equals(roomName))
                                    roomsLayout.setChoosePosition(i);
                            }
                        }
                    } else {
                        if (getRoomsStatus == 2) {
                            rv_recommend.setChoosePosition(0);
                        }
                    }
                    getRoomsStatus = 1;
                    loadingComplete();
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMessage) {
                        HmLogUtil.d(TAG, "getRoomList error code: " + errorCode + ", errorMessage: " + errorMessage);
                        showNetError();
                    }
                });
    }

    /**
     * Sends a fixed device type and category code; the result replaces recommendRooms and is not
     * filtered.
     */
    private void getRecommendRoomList() {
        JSONObject json = JsonUtil.getJsonObject();
        JsonUtil.put(json, "devType", "1");
        JsonUtil.put(json, "categoryCode", "ZKXDL");
        HttpNetWork.getInstance().post("https://superapp.example/security/saserver/family/queryDevRecoRoom", json,
                (bean, resp) -> {
                    HmLogUtil.d(TAG, "getRecommendRoomList response: " + resp.toString());
                    List<Room> list = JsonUtil.fromJsonArray(resp.optJSONArray("data"), Room.class);
                    recommendRooms = list;
                    rv_recommend.setData(list, false);
                    if (getRoomsStatus == 1 && myRooms.size() == 0) {
                        rv_recommend.setChoosePosition(0);
                    }
                    getRoomsStatus = 2;
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMessage) {
                        HmLogUtil.d(TAG, "getRecommendRoomList error code: " + errorCode + ", errorMessage: " + errorMessage);
                        showNetError();
                    }
                });
    }

    @Override
    public void confirm(String name) {
        addRoom(name, false);
    }

    /**
     * isRecommendRoom is true only when setRoom finds no family room with the recommended name.
     * The request then lists the device under devs, so one call creates the room and assigns the
     * device. On success that path notifies the listener, refreshes the list and closes. The
     * manual path reloads the list to select the new room and shows a toast.
     */
    private void addRoom(String roomName, final boolean isRecommendRoom) {
        JSONObject json = JsonUtil.getJsonObject();
        JsonUtil.put(json, "cId", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(json, "familyId", familyId);
        JsonUtil.put(json, "roomType", "0");
        JsonUtil.put(json, "roomName", roomName);
        // selectedRoom must be non-null here, which gotoNext ensures before this path.
        if (isRecommendRoom && selectedRoom.type == 2) {
            JSONArray array = JsonUtil.getJsonArray();
            JSONObject obj = JsonUtil.getJsonObject();
            JsonUtil.put(obj, "type", "3");
            // devId is sent as a string here but as a number in the rename and move requests.
            JsonUtil.put(obj, "devId", mDevId + "");
            array.put(obj);
            JsonUtil.put(json, "devs", array);
        }
        HmLogUtil.d(TAG, "addRoom param=", json.toString());
        HttpNetWork.getInstance().post("https://superapp.example/security/saserver/family/room/addroom", json,
                (bean, resp) -> {
                    HmLogUtil.d(TAG, "addRoom response: " + resp.toString());
                    if (isRecommendRoom && selectedRoom.type == 2) {
                        if (mOnPopDismissListener != null) {
                            mOnPopDismissListener.onDismiss(mEtDeviceName.getText().toString(), selectedRoom.getRoomName());
                        }
                        getRoomList("");
                        closePop();
                    } else {
                        getRoomList(roomName);
                        ToastUtils.show("添加新房间成功");
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMessage) {
                        HmLogUtil.d(TAG, "addRoom error code: " + errorCode + ", errorMessage: " + errorMessage);
                        showNetError();
                    }
                });
    }


    private void loadingComplete() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Every request failure lands here. Retry calls getData, which reloads the lists but does not
     * resend a rename or move.
     */
    private void showNetError() {
        loadingView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Name last passed to setDevName; gotoNext compares the field against it to decide whether to
     * rename.
     */
    String cloudName = "";

    public void setDevId(int devId) {
        mDevId = devId;
    }

    /**
     * Prefilling the field fires the text watcher, so the clear button appears.
     */
    public void setDevName(String devName) {
        cloudName = devName;
        mEtDeviceName.setText(devName);
    }

    /**
     * Selects the room with the given name from the current myRooms. If this runs before
     * getRoomList returns, myRooms is still empty and nothing is selected.
     */
    public void setRoom(String name) {
        for (int i = 0; i < myRooms.size(); i++) {
            Room room = myRooms.get(i);
            if (room.getRoomName().equals("未归属")) {
                defaultRoomId = room.getRoomId();
            }
            if (!TextUtils.isEmpty(name)) {
                if (room.getRoomName().equals(name))
                    roomsLayout.setChoosePosition(i);
            }
        }
    }

    public interface OnPopDismissListener {
        /**
         * Receives the name in the field and the chosen room name after the move, or after the
         * recommended room is created.
         */
        void onDismiss(String nickName, String roomName);
    }

    public void setOnPopDismissListener(OnPopDismissListener listener) {
        this.mOnPopDismissListener = listener;
    }

}
