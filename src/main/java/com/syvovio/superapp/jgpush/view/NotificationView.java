/*
 * Builds an in-app banner for a push NotificationMessage. The constructor inflates
 * view_notification into itself, copies the extras and notificationId into extraObj, and chooses
 * the icon and text by the extras' "type". A tap on the banner calls openMegCenter, which opens
 * video playback for the two camera alarm types or returns home and posts the extras as an event.
 * The invite buttons send the user's answer through familyInvite, and each of these actions ends
 * in dismiss.
 */
package com.syvovio.superapp.jgpush.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.NotificationMessage;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ysbind.YsBackPlayActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.KnifeKit;
import com.syvovio.superapp.binddevice.utils.TimerUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.WindowUtils;
import com.syvovio.superapp.usercenter.UserCenter;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 状态栏消息弹出窗
 */
public class NotificationView extends LinearLayout {
    private static final String TAG = "NotificationView";
    @BindView(R.id.img_notification_cancel)
    ImageView img_notification_cancel;
    @BindView(R.id.img_notification_type)
    ImageView img_notification_type;
    @BindView(R.id.img_notification_type_food)
    ImageView img_notification_type_food;

    @BindView(R.id.tv_notification_content)
    TextView tv_notification_content;
    @BindView(R.id.tv_notification_countdown)
    TextView tv_notification_countdown;
    @BindView(R.id.tv_notification_fault_cancel)
    TextView tv_notification_fault_cancel;
    @BindView(R.id.ll_notification_bottom)
    LinearLayout ll_notification_bottom;

    /**
     * Copy of the extras' type; stays "" when the extras have none.
     */
    String msgType = "";
    /**
     * Seconds left; it is decremented in place and never reset.
     */
    int countdownTime = 5;
    /**
     * Null until startCountdown runs, which is why dismiss checks it.
     */
    TimerUtil timerUtil;
    /**
     * Shared by openMegCenter, gotoVideoPlay and familyInvite.
     */
    JSONObject extraObj;

    /**
     * Inflates nothing, so the bound fields stay null; only the two-argument constructor gives a
     * usable banner.
     */
    public NotificationView(Context context) {
        super(context);
    }

    public NotificationView(Activity activity, NotificationMessage notificationMessage) {
        super(activity);
        inflate(activity, R.layout.view_notification, this);
        KnifeKit.bind(this);

        //点击
        setOnClickListener(view -> {
            openMegCenter();

        });

        extraObj = JsonUtil.getJsonObject(notificationMessage.notificationExtras);
        // Stored in the extras so gotoVideoPlay can read it back later.
        JsonUtil.put(extraObj,"notificationId",notificationMessage.notificationId);
        // Without a type key, the content text is never set and the layout defaults remain.
        if (extraObj.has("type")) {
            String type = extraObj.optString("type");
            msgType = type;
            switch (type) {

                // This is the only case that makes ll_notification_bottom visible.
                case "jtyq":
                    img_notification_type.setImageResource(R.drawable.ic_notification_msg);
                    tv_notification_content.setText(notificationMessage.notificationContent);
                    ll_notification_bottom.setVisibility(View.VISIBLE);
                    break;
                case "gztx":
                case "zdgz":
                    tv_notification_content.setText(notificationMessage.notificationContent);
                    break;
                case "cjxx":
                    String state = extraObj.optString("state");
                    // A state other than "1" or "2" keeps the layout's default icon.
                    if ("1".equals(state)) {
                        img_notification_type.setImageResource(R.drawable.ic_notification_scene_suc);
                    } else if ("2".equals(state)) {
                        img_notification_type.setImageResource(R.drawable.ic_notification_scene_ing);
                    }
                    tv_notification_content.setText(notificationMessage.notificationContent);
                    break;
                case "scgq":
                    img_notification_type.setVisibility(GONE);
                    img_notification_type_food.setVisibility(VISIBLE);
                    tv_notification_content.setText(notificationMessage.notificationContent);
                    break;
                default:
                    tv_notification_content.setText(notificationMessage.notificationContent);
                    break;
            }
        }

    }

    /**
     * 状态栏消息自动关闭倒计时
     */
    void startCountdown() {
        tv_notification_countdown.setVisibility(VISIBLE);
        tv_notification_countdown.setText(String.format(Locale.getDefault(), "（%ss）", countdownTime));
        timerUtil = new TimerUtil();
        timerUtil.interval(1000L, l -> {
            countdownTime--;
            if (countdownTime > 0) {
                tv_notification_countdown.setText(String.format(Locale.getDefault(), "（%ss）", countdownTime));
            } else {
                dismiss();
            }
        });
    }

    public void dismiss() {
        WindowUtils.getInstance().clearWindowMsg();
        if (timerUtil != null) {
            timerUtil.cancel();
        }
    }

    @OnClick({R.id.img_notification_cancel, R.id.tv_notification_cancel, R.id.tv_notification_fault_cancel, R.id.tv_notification_look})
    public void onViewClicked(View view) {
        // Both close controls only dismiss; the other two answer a family invite with "0" to
        // decline or "1" to accept.
        switch (view.getId()) {
            case R.id.img_notification_cancel:
            case R.id.tv_notification_fault_cancel:
                dismiss();
                break;
            case R.id.tv_notification_cancel:
                familyInvite("0");
                break;
            case R.id.tv_notification_look:
                familyInvite("1");
                break;
        }
    }

    void openMegCenter() {
        String type = JsonUtil.getString(extraObj,"type");
        // Only these two alarm types open playback; every other type goes home and posts
        // "nativeMessageClickTo".
        if ("YS_CAMERA_ALARM".equals(type)||"YS_PEEPHOLE_ALARM_PIR".equals(type)){
            gotoVideoPlay(extraObj);
            dismiss();
        }else {
            ActivityUtils.backHome();
            Kits.postCommonEvent("nativeMessageClickTo", extraObj);
            dismiss();
        }
    }
    /**
     * Starts from the current activity given by ActivityUtils rather than this view's context.
     * IS_CAT_EYE is true for any type other than YS_CAMERA_ALARM, and POSITION joins the device
     * and room names, for example "Door | Hall".
     */
    private void gotoVideoPlay(JSONObject extrasObj) {
        Activity mActivity = ActivityUtils.getCurrentActivity();
        int notificationId = JsonUtil.getInt(extrasObj, "notificationId");
        String sn = JsonUtil.getString(extrasObj, "sn");
        String familyId = JsonUtil.getString(extrasObj, "familyId");
        String messageId = JsonUtil.getString(extrasObj,"messageId");
        String type = JsonUtil.getString(extrasObj, "type");
        String time = JsonUtil.getString(extrasObj, "alarmTime");
        String devName = JsonUtil.getString(extrasObj, "devName");
        String roomName = JsonUtil.getString(extrasObj, "roomName");
        String position = devName +" | "+ roomName;
        Intent intent = new Intent(mActivity, YsBackPlayActivity.class);
        intent.putExtra("SN", sn);
        intent.putExtra("FAMILY_ID", familyId);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("IS_CAT_EYE", !"YS_CAMERA_ALARM".equals(type));
        intent.putExtra("MESSAGE_ID",messageId);
        intent.putExtra("POSITION", position);
        intent.putExtra("ALARM_TIME", time);
        intent.putExtra("IS_PLAYBACK",false);
        intent.putExtras(intent);
        mActivity.startActivity(intent);
    }
    /**
     * Dismisses first, so the banner closes whatever the network result. The body carries the
     * user's cid, agree "0" or "1", and msgId. familyId is sent as an integer only when present,
     * so "12" becomes 12, and a non-numeric value throws NumberFormatException.
     */
    void familyInvite(String agree) {
        dismiss();

        JSONObject bodyObj = JsonUtil.getJsonObject();
        JsonUtil.put(bodyObj, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(bodyObj, "agree", agree);
        JsonUtil.put(bodyObj, "msgId", extraObj.optString("msgId"));
        String familyId = extraObj.optString("familyId");
        if (!TextUtils.isEmpty(familyId)){
            JsonUtil.put(bodyObj, "familyId", Integer.parseInt(familyId));
        }
        HmLogUtil.d(TAG,"familyInvite",bodyObj.toString());
        HttpNetWork.getInstance().post("https://api.example/security/saserver/family/updateAgreeFamily", bodyObj, (requestObj, responseObj) -> {
            // Success ignores the response and posts "homePageResume" with an empty payload.
            Kits.postCommonEvent("homePageResume", "");
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String message) {
                // Codes 3008, 3011 and 3012 each show a fixed toast; every error is logged,
                // including codes with no toast.
                switch (code){
                    case 3008:
                        ToastUtils.show("用户已经同意邀请");
                        break;
                    case 3011:
                        ToastUtils.show("家庭不存在或家庭已被删除");
                        break;
                    case 3012:
                        ToastUtils.show("家庭成员已达最大数量");
                        break;
                }
                HmLogUtil.d(TAG,"familyInvite error",message);
            }
        });
    }
}
