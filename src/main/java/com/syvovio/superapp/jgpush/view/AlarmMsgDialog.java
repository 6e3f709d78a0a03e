/*
 * Shows alarm push messages as a list in a dialog that an outside tap does not close. Each
 * NotificationMessage's extras are parsed with fastjson into an AlarmMsgBean and merged into
 * msgList. setAlarmMsg may be called again on a dialog that is already showing. A new alarm first
 * replaces a row with the same uuidValue and then one with the same sn, and each call rebuilds the
 * header count, the adapter and the list height. Rows take their device picture from the family
 * device JSON cached in SharedPref. Dismissing empties the list and clears the application's
 * alarmMsgDialog field.
 */
package com.syvovio.superapp.jgpush.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.NotificationMessage;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.utility.cache.SharedPref;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报警列表弹窗
 */
public class AlarmMsgDialog extends Dialog {
    /**
     * Used by the adapter for LayoutInflater and Glide.
     */
    Context context;
    /**
     * Message given to the constructor; the look button posts these extras, not those of alarms
     * added later through setAlarmMsg.
     */
    NotificationMessage notificationMessage;
    @BindView(R.id.tv_alarm_num)
    TextView tv_alarm_num;
    @BindView(R.id.lv_alarm)
    ListView lv_alarm;

    /**
     * Newest alarm is last; the list is shared with each MAdapter by reference.
     */
    List<AlarmMsgBean> msgList = new ArrayList<>();
    /**
     * Re-read from SharedPref on every setAlarmMsg call and searched by getDevImgUrl.
     */
    JSONArray familyAllDevInfoJsonArr;

    /**
     * Views are not touched here because they are bound only in onCreate.
     */
    public AlarmMsgDialog( Context context, NotificationMessage notificationMessage) {
        super(context, R.style.comm_dialog_radius12);
        this.context = context;
        this.notificationMessage = notificationMessage;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_alarm_msg);
        ButterKnife.bind(this);
        // Emptying the list on dismiss means a later dialog instance never sees stale rows.
        setOnDismissListener(dialog -> {
            msgList.clear();
            SuperApplictacion.get().alarmMsgDialog = null;

        });
        // Must come after ButterKnife.bind, since setAlarmMsg writes to tv_alarm_num and lv_alarm.
        setAlarmMsg(notificationMessage);
    }

    @OnClick({R.id.tv_alarm_cancel, R.id.tv_alarm_look})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alarm_cancel:
                dismiss();
                break;
            case R.id.tv_alarm_look:
                ActivityUtils.backHome();
                Kits.postCommonEvent("nativeMessageClickTo", JsonUtil.getJsonObject(notificationMessage.notificationExtras));
                dismiss();
                break;
        }
    }
    /**
     * Must not run before onCreate, because it writes to views bound there.
     */
    public void setAlarmMsg(NotificationMessage notificationMessage) {
        String allDevInfoStr = SharedPref.getInstance().getString("FAMILY_ALL_DEVICEINFO","");
        familyAllDevInfoJsonArr = JsonUtil.getJsonArray(allDevInfoStr);
        AlarmMsgBean alarmMsgBean = JSON.parseObject(notificationMessage.notificationExtras,AlarmMsgBean.class);
        // Breaking right after remove keeps the for-each from advancing over the changed list,
        // which would throw ConcurrentModificationException.
        if (!TextUtils.isEmpty(alarmMsgBean.getUuidValue())){
            for (AlarmMsgBean alarmMsgBean1:msgList){
                if (alarmMsgBean.getUuidValue().equals(alarmMsgBean1.getUuidValue())) {
                    msgList.remove(alarmMsgBean1);
                    break;
                }
            }
        }
        // A second pass by sn: an alarm carrying both keys can remove two different old rows.
        if (!TextUtils.isEmpty(alarmMsgBean.getSn())){
            for (AlarmMsgBean alarmMsgBean1:msgList){
                if (alarmMsgBean.getSn().equals(alarmMsgBean1.getSn())) {
                    msgList.remove(alarmMsgBean1);
                    break;
                }
            }
        }
        msgList.add(alarmMsgBean);
        // For example, after alarms from two different devices the header reads "2个报警信息".
        tv_alarm_num.setText(msgList.size()+"个报警信息");
        lv_alarm.setAdapter(new MAdapter(msgList));
        // Runs after setAdapter because it measures a row from the new adapter.
        setListViewHeight();
    }
    /**
     * Sizes the list to at most three rows by measuring row 0 with unspecified constraints. The
     * list is never empty here, since setAlarmMsg adds a row first. For example, a 72px row with 5
     * alarms gives 72 * 3 = 216px, and the rest scroll.
     */
    void setListViewHeight(){
        ListAdapter adapter = lv_alarm.getAdapter();
        if (adapter != null){
            View view = adapter.getView(0,null,lv_alarm);
            view.measure(0,0);
            int itemHeight = view.getMeasuredHeight();
            int itemNum = adapter.getCount();
            LinearLayout.LayoutParams lp;
            if (itemNum <= 3){
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * itemNum);
            }else {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * 3);
            }
            lv_alarm.setLayoutParams(lp);
        }
    }
    class MAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<AlarmMsgBean> dateList;
        MAdapter(List<AlarmMsgBean> dateList) {
            this.dateList = dateList;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dateList.size();
        }

        @Override
        public Object getItem(int position) {
            return dateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Row views are recycled through the ViewHolder tag.
                convertView = inflater.inflate(R.layout.item_alarm_msg, null);
                viewHolder = new ViewHolder();
                viewHolder.net_img_product = (ImageView) convertView.findViewById(R.id.net_img_product);
                viewHolder.tv_msg_dev = (TextView) convertView.findViewById(R.id.tv_msg_dev);
                viewHolder.tv_msg_family = (TextView) convertView.findViewById(R.id.tv_msg_family);
                viewHolder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (dateList != null && dateList.isEmpty() != true) {
                AlarmMsgBean bean = dateList.get(position);
                String sn = bean.getSn();
                // Picture lookup uses sn, falling back to uuidValue.
                if (TextUtils.isEmpty(sn)){
                    sn = bean.getUuidValue();
                }
                // Loading null with the placeholder first stops a recycled row from keeping the
                // previous device's picture when no URL is found.
                Glide.with(context).load((String) null).placeholder(R.drawable.bindb_placeholder_icon).into(viewHolder.net_img_product);
                String devPic;
                if (!TextUtils.isEmpty(sn)){
                    devPic = getDevImgUrl(sn);
                    if (!TextUtils.isEmpty(devPic)){
                        Glide.with(context).load(devPic).into(viewHolder.net_img_product);
                    }
                }
                // Reuses sn for the shown name: name, or devName when name is empty.
                sn = bean.getName();
                if (TextUtils.isEmpty(sn)){
                    sn = bean.getDevName();
                }
                viewHolder.tv_msg_dev.setText(sn);
                viewHolder.tv_msg_family.setText(bean.getFamilyName()+" ｜ "+bean.getRoomName());
                viewHolder.tv_msg_time.setText(bean.getSendTime());
            }
            return convertView;
        }
        /**
         * Scans every cached device whose devId matches, preferring pic3, then pic2, then pic1. An
         * entry without a picName object is skipped, and if all three pictures are empty the scan
         * continues to later entries. For example, picName {"pic3":"","pic2":"u2"} yields "u2".
         * Returns "" when the array is null or empty, or nothing matches.
         */
        String getDevImgUrl(String devId){
            String devUrl = "";
            if (familyAllDevInfoJsonArr != null && familyAllDevInfoJsonArr.length()>0){
                for (int i = 0; i < familyAllDevInfoJsonArr.length(); i++) {
                    JSONObject indexObj = JsonUtil.getJsonObjectFromJsonArray(familyAllDevInfoJsonArr, i);
                    if (devId.equals(indexObj.optString("devId"))){
                        JSONObject picObj = indexObj.optJSONObject("picName");
                        if (picObj == null){
                            continue;
                        }
                        devUrl = picObj.optString("pic3");
                        if (!TextUtils.isEmpty(devUrl)){
                            break;
                        }
                        devUrl = picObj.optString("pic2");
                        if (!TextUtils.isEmpty(devUrl)){
                            break;
                        }
                        devUrl = picObj.optString("pic1");
                        if (!TextUtils.isEmpty(devUrl)){
                            break;
                        }
                    }
                }
            }
            return devUrl;
        }
    }
    /**
     * Holds a row's four child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView net_img_product;
        TextView tv_msg_dev;
        TextView tv_msg_family;
        TextView tv_msg_time;
    }
}
