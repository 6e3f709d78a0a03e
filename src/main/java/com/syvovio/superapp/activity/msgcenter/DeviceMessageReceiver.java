/*
 * Turns two kinds of app broadcasts into stored message-center entries: a JSON string under the
 * "message" extra, and a serialized list of AC fault records under the same key. Each entry is
 * filled as an XGNotification. It gets the device's type and name when its serial matches a bound
 * device, and the current user's cid as its account. The entry is saved through
 * NotificationService, then a MESSAGE_SHOW_ACTION broadcast follows so listeners can refresh. Both
 * paths first consult the user's "isReceiveMessage" preferences, where type 0 means fault messages
 * and type 1 means smart messages.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.elvalio.net.bean.ACFaults;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMessageReceiver extends BroadcastReceiver{

    /**
     * Intent actions that onReceive dispatches on. Each is also stored as the entry's type, which
     * records where it came from.
     */
    public static final String MESSAGE_TYPE_FROM_H5 = "DMfromH5";
    public static final String MESSAGE_TYPE_FROM_ACFAULT = "DMfromAcfault";

    private ParserACFault parserACFault;
    private SharedPreferences isReceiveMessage;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than the two constants are ignored.
        if(intent.getAction().equals(MESSAGE_TYPE_FROM_H5))
            ParseMessageFromH5(context,intent);
        else if(intent.getAction().equals(MESSAGE_TYPE_FROM_ACFAULT))
            sendACMessage(context,intent);
    }

    public void ParseMessageFromH5(Context context, Intent intent){
        String data = intent.getStringExtra("message");
        XGNotification notific = new XGNotification();
        try {
            JSONObject message = new JSONObject(data);
            // Drops the message when the user has switched off its category. A messageType of 0
            // checks faultMessage, 1 checks smartMessage, and any other value is always kept.
            if(!isReceiveMessage(context,message.optInt("messageType"))) {return;}
            String sn = message.optString("deviceSn");
            Device device = DeviceListManager.getDeviceBySn(sn);
            notific.setMsg_id(message.optLong("messageId"));
            notific.setMessageType(message.optInt("messageType"));
            // The body is read from the "messagenContent" key. optString returns an empty string
            // rather than throwing when a key is missing.
            notific.setContent(message.optString("messagenContent"));
            notific.setTitle(message.optString("messageTitle"));
            notific.setSn(sn);
            notific.setType(MESSAGE_TYPE_FROM_H5);
            if(device != null) {
                notific.setDeviceType(device.getDeviceTypeName());
                notific.setDeviceName(device.getmName());
            }
            notific.setAccount(getAccount());
            // Stamped with the local receipt time, because no time is read from the payload.
            notific.setUpdate_time((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(Calendar.getInstance().getTime()));
            notific.setHasRead(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NotificationService.getInstance(context).save(notific);
        // Tells any listener for MESSAGE_SHOW_ACTION that a new entry was stored.
        Intent newMsgNoti = new Intent();
        newMsgNoti.setAction(MessageReceiver.MESSAGE_SHOW_ACTION);
        context.sendBroadcast(newMsgNoti);
    }

    public void sendACMessage(Context context, Intent intent){
        // Fault lists are gated as a whole by the faultMessage preference (type 0). When it is
        // off, nothing is stored and no refresh broadcast is sent.
        if(isReceiveMessage(context,0)) {
            // A fresh parser is built per broadcast. For each fault, generMessagetInfo loads the
            // title and content that the getters then read, so the two calls must stay in that
            // order.
            parserACFault = new ParserACFault().build();
            List<ACFaults> acFaultList = (List<ACFaults>) intent.getSerializableExtra("message");
            for (ACFaults acFault : acFaultList) {
                // Records missing either the fault code or the fault value get no entry.
                if (!TextUtils.isEmpty(acFault.getFaultcode()) && !TextUtils.isEmpty(acFault.getFaultvalue())) {
                    XGNotification notific = new XGNotification();
                    parserACFault.generMessagetInfo(acFault.getFaultcode(), acFault.getFaultvalue());
                    // The AC code serves as the device serial for both lookup and storage.
                    Device device = DeviceListManager.getDeviceBySn(acFault.getAccode());
                    notific.setMsg_id(acFault.getId());
                    notific.setMessageType(0);
                    notific.setContent(parserACFault.getMessagetContent());
                    notific.setTitle(parserACFault.getMessagetTitle());
                    notific.setSn(acFault.getAccode());
                    notific.setType(MESSAGE_TYPE_FROM_ACFAULT);
                    notific.setHasRead(0);
                    if (device != null) {
                        notific.setDeviceType(device.getDeviceTypeName());
                        notific.setDeviceName(device.getmName());
                    }
                    notific.setAccount(getAccount());
                    // The stored time comes from the record's creation string. A trailing ".0" is
                    // cut off, so "10:15:30.0" becomes "10:15:30", matching the seconds precision
                    // of the H5 path's format.
                    notific.setUpdate_time(acFault.getCrdate().endsWith(".0") ? acFault.getCrdate().substring(0, acFault.getCrdate().length() - 2) : acFault.getCrdate());
                    NotificationService.getInstance(context).save(notific);
                }
            }
            // A single refresh broadcast follows the whole list, even when every record was
            // skipped.
            Intent newMsgNoti = new Intent();
            newMsgNoti.setAction(MessageReceiver.MESSAGE_SHOW_ACTION);
            context.sendBroadcast(newMsgNoti);
        }
    }

    /**
     * Falls back to an empty account when the user has no cid.
     */
    private String getAccount(){
        String account = "";
        UserInfo ui = UserCenter.getInstance().getUserInfo();
        if (ui.getCid() != null) {
            account = ui.getCid();
        }
        return account;
    }

    /**
     * Reads the preferences on every call, so a change applies to the next message. Missing keys
     * default to true, so both categories are received until switched off.
     */
    private boolean isReceiveMessage(Context mContext,int messageType) {
        boolean isReceive = true;
        isReceiveMessage = mContext.getSharedPreferences("isReceiveMessage", Context.MODE_PRIVATE);
        boolean isReceiveFaultMessage = isReceiveMessage.getBoolean("faultMessage", true);
        boolean isReceiveSmartMessage = isReceiveMessage.getBoolean("smartMessage", true);
        if (messageType == 0) {
            if (!isReceiveFaultMessage) {
                isReceive = false;
            }
        } else if (messageType == 1) {
            if (!isReceiveSmartMessage) {
                isReceive = false;
            }
        }
        return isReceive;
    }
}
