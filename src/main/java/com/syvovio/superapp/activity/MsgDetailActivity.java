/*
 * Shows one stored notification message. onCreate looks it up by the id in the launching Intent,
 * marks it read and saves it back through NotificationService. onResume then fills the views,
 * picking the content format and the category label from the message's type string. For some types
 * a clickable link is appended to the content that opens another screen, using the device serial
 * number taken from the Intent. The delete icon asks for confirmation, removes the message by id
 * and closes the screen, while Hostat page-view start and end calls bracket the time the page is
 * visible.
 */
package com.syvovio.superapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.msgcenter.ConfirmDialog;
import com.syvovio.superapp.activity.msgcenter.NotificationService;
import com.syvovio.superapp.activity.msgcenter.XGNotification;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.LocalWebActivity;
import com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity;
import com.syvovio.superapp.wisdomlife.recipe.RecipeListActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class MsgDetailActivity extends BaseActivity {

    private TextView msgContent, msgTime, msgHyperLink, msgType;
    private NotificationService notificationService;
    /**
     * Loaded once in onCreate and read by updateUI and the delete dialog; if find returns null,
     * updateUI leaves the views untouched.
     */
    private XGNotification message;
    private ImageView delete;
    /**
     * Taken from the launching Intent; only the device-list link for scgq, scsb and sbsj messages
     * passes it on.
     */
    private String deviceSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_detail);
        iniView();
        notificationService = NotificationService.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (notificationService != null) {
                // A missing MSG_ID extra defaults to 0, which is looked up like any other id.
                message = notificationService.find(intent.getIntExtra(MsgCenterActivity.MSG_ID, 0));
                deviceSn = intent.getStringExtra(MsgCenterActivity.MSG_SN);
                if (message != null) {
                    // Saved right away, so the read flag is stored even if the user leaves without
                    // doing anything else.
                    message.setHasRead(1);
                    notificationService.update(message);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        Hostat.getInstance(this).pageviewStartWithName("messageDetail_page");
        super.onResume();
        // Runs on every resume, after onCreate has loaded the message, so the views are refilled
        // when the user comes back from a linked screen.
        updateUI();
    }

    @Override
    protected void onPause() {
        Hostat.getInstance(this).pageviewEndWithName("messageDetail_page");
        super.onPause();
    }

    /**
     * Must run before updateUI, which writes into the views bound here.
     */
    private void iniView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.msg_detail_back);
        delete = (ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        msgType = (TextView) findViewById(R.id.msg_type);
        msgContent = (TextView) findViewById(R.id.detail_content);
        msgHyperLink = (TextView) findViewById(R.id.detail_hyper_link);
        msgTime = (TextView) findViewById(R.id.msg_time);
    }

    private void updateUI() {
        if (message != null) {
            if (message.getTitle() != null) {
            }
            if (message.getUpdate_time() != null) {
                msgTime.setText(message.getUpdate_time());
            }

            // With no type, only the time is shown.
            if (message.getType() != null) {
                if (message.getContent() != null) {
                    if (message.getType().equalsIgnoreCase("gztx")) {
                        message.setContent(unicode2String(message.getContent()));
                    }

                } else {
                    // An empty string lets addHyperText take the length and concatenate without a
                    // null check.
                    message.setContent("");
                }
                // These four types show the content as is, gztx adds the device name in front, and
                // every other type goes through addHyperText, which adds a link only for types it
                // knows.
                if (message.getType().equalsIgnoreCase("DMfromAcfault") || message.getType().equalsIgnoreCase("audit") || message.getType().equalsIgnoreCase("param_sn")
                        || message.getType().equalsIgnoreCase("DMfromH5")) {
                    msgContent.setText(message.getContent());
                } else if (message.getType().equalsIgnoreCase("gztx")) {
                    msgContent.setText(message.getDeviceName() + ":" + message.getContent());
                } else {
                    addHyperText(message);

                }

                // zdgz and DMfromAcfault get the fault label, ewc the other label, and any other
                // type the system label.
                if (message.getType().equalsIgnoreCase("zdgz") || message.getType().equalsIgnoreCase("DMfromAcfault")) {
                    msgType.setText(getResources().getString(R.string.device_fault));
                } else if (message.getType().equalsIgnoreCase("ewc")) {
                    msgType.setText(getResources().getString(R.string.msg_other));
                } else {
                    msgType.setText(getResources().getString(R.string.msg_system));
                }
            }

        }
    }

    public static String unicode2String(String unicodeStr) {
        String[] uniStrs = unicodeStr.split("\\\\u");
        StringBuffer sb = new StringBuffer();
        if (uniStrs != null && uniStrs.length > 1) {
            for (int i = 1; i < uniStrs.length; i++) {
                int code = Integer.parseInt(uniStrs[i], 16);
                sb.append((char) code);
            }
            unicodeStr = sb.toString();
        }

        return unicodeStr;
    }

    private void addHyperText(XGNotification msg) {
        String hyperText = null;
        // Only these four branches set link text, and MsgClickSpan.onClick handles the same types,
        // so every span created here has a target.
        if (msg.getType().equalsIgnoreCase("scgq") || msg.getType().equalsIgnoreCase("scsb") || msg.getType().equalsIgnoreCase("sbsj")) {
            hyperText = getString(R.string.msg_detail_hyper_scgq);
        } else if (msg.getType().equalsIgnoreCase("cptj")) {
            hyperText = getString(R.string.msg_detail_hyper_cptj);
        } else if (msg.getType().equalsIgnoreCase("zdgz")) {
            hyperText = getString(R.string.goto_report_repair);
        } else if (msg.getType().equalsIgnoreCase("ewc")) {
            hyperText = getString(R.string.go_to_complete);
        }

        if (hyperText != null) {
            // The span starts at the old content length, so it covers the comma and the link text.
            // For example, content "Filter due" (10 chars) puts the span from index 10 to the end.
            int len = msg.getContent().length();
            String content = msg.getContent() + "," + hyperText;
            SpannableString spStr = new SpannableString(content);
            spStr.setSpan(new MsgClickSpan(msg.getType()), len, spStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            msgContent.setText(spStr);
            // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan.
            msgContent.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            if (msg.getType().equalsIgnoreCase("gztx")) {
                msgContent.setText(msg.getDeviceName() + ":" + msg.getContent());
            } else {
                msgContent.setText(msg.getContent());
            }
        }

    }

    /**
     * Keeps the message type so that onClick can choose the screen to open.
     */
    private class MsgClickSpan extends ClickableSpan {
        String type;

        public MsgClickSpan(String type) {
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            if (type.equalsIgnoreCase("scgq") || type.equalsIgnoreCase("scsb") || type.equalsIgnoreCase("sbsj")) {
                // The serial number from the launching Intent goes to DeviceListActivity under the
                // key clampFridgeId.
                intent.putExtra("clampFridgeId", deviceSn);
                intent.setClass(MsgDetailActivity.this, DeviceListActivity.class);
            } else if (type.equalsIgnoreCase("cptj")) {
                intent.setClass(MsgDetailActivity.this, RecipeListActivity.class);
            } else if (type.equalsIgnoreCase("zdgz")) {
                intent.setClass(MsgDetailActivity.this, LocalWebActivity.class);
                // LocalWebActivity gets a JSON array string of two elements: a fixed name at index
                // 0 and a local page path at index 1.
                JSONArray errorData = new JSONArray();
                try {
                    errorData.put(0, "ELECTRONIC_WARRANTY_CARD");
                    errorData.put(1, "/www/page/repairRelocation/html/index.html?type=2&isFromHome=1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("data", errorData.toString());
            } else if (type.equalsIgnoreCase("ewc")) {
                intent.setClass(MsgDetailActivity.this, LocalWebActivity.class);
                JSONArray errorData = new JSONArray();
                try {
                    errorData.put(0, "ELECTRONIC_WARRANTY_CARD");
                    errorData.put(1, "/www/page/gcard/html/index.html");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("data", errorData.toString());
            }
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the paint's link color and underline so the appended text looks like a standard
            // link.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true);
        }
    }

    public void showConfirm() {
        new ConfirmDialog(this, getString(R.string.is_delete_msg), getString(R.string.msg_connot_recover), getString(R.string.sure), getString(R.string.canceloperation),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the id of the message loaded in onCreate, then finishes so
                        // the deleted message is no longer shown.
                        notificationService.delete(message.getId());
                        dialog.dismiss();

                        finish();
                    }
                }).show();

    }
}
