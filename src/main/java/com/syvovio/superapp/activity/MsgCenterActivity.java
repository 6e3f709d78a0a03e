package com.syvovio.superapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.activity.msgcenter.NotificationService;
import com.syvovio.superapp.activity.msgcenter.RequestACDefaultList;
import com.syvovio.superapp.activity.msgcenter.XGNotification;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.widget.DialogUtil;
import com.pelmevia.device.DeviceCategory;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterActivity extends BaseActivity {
    private final static int NO_READ = -1;
    private final static int READED = 1;
    private TextView statusRead, statusNoRead;
    private TextView readBtn, noReadBtn;
    private ListView readListView, noReadListView;
    private ViewFlipper viewFlipper;
    private MsgAdapter readAdpater, noReadAdpater;
    private int btnType = NO_READ;
    private int previousType = -1;
    private GestureDetector gestureDetector;
    private boolean isFirstRun = false;

    private final static int FLING_MIN_DISTANCE = 200, FLING_MIN_VELOCITY = 100, FLING_Y_DISTANCE = 100;

    public static final String MSG_ID = "ID";
    public static final String MSG_SN = "MSG_SN";

    private NotificationService notificationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_center);
        isFirstRun = true;
        notificationService = NotificationService.getInstance(this);

        new RequestACDefaultList(this, DeviceListManager.getDeviceList(DeviceCategory.AIRCONDITION)).getACDefaultList();

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MESSAGE_SHOW_ACTION");
        registerReceiver(msgComingReceiver, intentFilter);

        initView();
    }

    @Override
    protected void onResume() {
        Hostat.getInstance(this).pageviewStartWithName("messageCenter_page");
        super.onResume();
        updateUI();
    }

    @Override
    protected void onPause() {
        Hostat.getInstance(this).pageviewEndWithName("messageCenter_page");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(msgComingReceiver);
        super.onDestroy();
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // 判断手指移动的距离，以及左右移动的幅度
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && (Math.abs(e1.getY() - e2.getY()) < FLING_Y_DISTANCE)) {
                btnType = -btnType;
                setViewFlipperUI(btnType, true);
                setSwitchUI(btnType);
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && (Math.abs(e1.getY() - e2.getY()) < FLING_Y_DISTANCE)) {
                btnType = -btnType;
                setViewFlipperUI(btnType, true);
                setSwitchUI(btnType);
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

    };

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            MsgAdapter.ViewHolder holder = (MsgAdapter.ViewHolder) view.getTag();
            final int msgID = holder.msgID;

            String title = MsgCenterActivity.this.getString(R.string.msg_center_delete);
            String confirmText = MsgCenterActivity.this.getString(R.string.suer_food);
            String cancelText = MsgCenterActivity.this.getString(R.string.canl_gesture);
            UpdateService.OnDialogClickListener confirmBtnListener = new UpdateService.OnDialogClickListener() {
                @Override
                public void onClick() {
                    notificationService.delete(msgID);
                    setListViewUI();
                }
            };

            DialogUtil.showMessageDialog(MsgCenterActivity.this, title, confirmText, cancelText, confirmBtnListener, null);
            return true;
        }
    };
    private static final long CLICK_MIN_TIME = 2000;
    private long clickTime = 0;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (System.currentTimeMillis() - clickTime <= CLICK_MIN_TIME) {
                clickTime = System.currentTimeMillis();
            } else {
                MsgAdapter.ViewHolder holder = (MsgAdapter.ViewHolder) view.getTag();
                int msgID = holder.msgID;
                Intent intent = new Intent();
                intent.setClass(MsgCenterActivity.this, MsgDetailActivity.class);
                intent.putExtra(MSG_ID, msgID);
                intent.putExtra(MSG_SN, holder.sn);
                startActivity(intent);
            }
        }
    };

    private void setSwitchUI(int type) {
        if (type == READED) {
            readBtn.setTextColor(this.getResources().getColor(R.color.light_blue));
            noReadBtn.setTextColor(this.getResources().getColor(R.color.gray));

            statusRead.setBackgroundResource(R.color.light_blue);
            statusNoRead.setBackgroundResource(R.color.white);

        } else if (type == NO_READ) {
            readBtn.setTextColor(this.getResources().getColor(R.color.gray));
            noReadBtn.setTextColor(this.getResources().getColor(R.color.light_blue));

            statusRead.setBackgroundResource(R.color.white);
            statusNoRead.setBackgroundResource(R.color.light_blue);
        }
    }

    private void initView() {
        readBtn = (TextView) findViewById(R.id.switch_btn_read);
        noReadBtn = (TextView) findViewById(R.id.switch_btn_no_read);
        readBtn.setOnClickListener(clickListener);
        noReadBtn.setOnClickListener(clickListener);

        statusRead = (TextView) findViewById(R.id.switch_status_read);
        statusNoRead = (TextView) findViewById(R.id.switch_status_no_read);

        RelativeLayout back = (RelativeLayout) findViewById(R.id.msg_center_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFinish();
            }
        });

        TextView tv_msg_delete = (TextView) findViewById(R.id.tv_msg_delete);
        tv_msg_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /** 用户信息 */
                final UserInfo ui = UserCenter.getInstance().getUserInfo();
                String account = "";
                if (ui != null) {
                    account = ui.getCid();
                }

                if (btnType == READED) {
                    List<XGNotification> list = notificationService.getReadNotificationList(account);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                } else if (btnType == NO_READ) {
                    List<XGNotification> list = notificationService.getNoReadNotificationList(account);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                }

                String title = MsgCenterActivity.this.getString(R.string.msg_center_delete_all);
                String confirmText = MsgCenterActivity.this.getString(R.string.suer_food);
                String cancelText = MsgCenterActivity.this.getString(R.string.canl_gesture);
                UpdateService.OnDialogClickListener confirmBtnListener = new UpdateService.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        String account = "";
                        if (ui != null) {
                            account = ui.getCid();
                        }

                        if (btnType == READED) {
                            notificationService.deleteAllReadMsg(account);
                        } else if (btnType == NO_READ) {
                            notificationService.deleteAllNoReadMsg(account);
                        }
                        setListViewUI();
                    }
                };

                DialogUtil.showMessageDialog(MsgCenterActivity.this, title, confirmText, cancelText, confirmBtnListener, null);
            }
        });

        viewFlipper = (ViewFlipper) findViewById(R.id.msg_view_flipper);
        readListView = (ListView) findViewById(R.id.read_list);
        noReadListView = (ListView) findViewById(R.id.no_read_list);
        readListView.setOnItemLongClickListener(longClickListener);
        noReadListView.setOnItemLongClickListener(longClickListener);
        readListView.setOnItemClickListener(itemClickListener);
        noReadListView.setOnItemClickListener(itemClickListener);

        readAdpater = new MsgAdapter();
        List<XGNotification> dataList = new ArrayList<XGNotification>();
        readAdpater.setData(dataList);
        readListView.setAdapter(readAdpater);

        noReadAdpater = new MsgAdapter();
        dataList = new ArrayList<XGNotification>();
        noReadAdpater.setData(dataList);
        noReadListView.setAdapter(noReadAdpater);

        gestureDetector = new GestureDetector(gestureListener);

        readListView.setOnTouchListener(touchListener);
        noReadListView.setOnTouchListener(touchListener);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return false;
        }
    };

    private void updateUI() {
        setSwitchUI(btnType);
        setViewFlipperUI(btnType, false);
        setListViewUI();
    }

    private void setListViewUI() {
        List<XGNotification> dataList;

        /** 用户信息 */
        UserInfo ui = UserCenter.getInstance().getUserInfo();
        String account = "";
        if (ui != null) {
            account = ui.getCid();
        }

        dataList = new ArrayList<XGNotification>();

        if (notificationService.getReadNotificationList(account) != null) {
            dataList.addAll(notificationService.getReadNotificationList(account));
        }
        readAdpater.setData(dataList);
        readAdpater.notifyDataSetChanged();

        dataList = new ArrayList<XGNotification>();
        if (notificationService.getNoReadNotificationList(account) != null) {
            dataList.addAll(notificationService.getNoReadNotificationList(account));
        }
        noReadAdpater.setData(dataList);
        noReadAdpater.notifyDataSetChanged();
    }

    private void setViewFlipperUI(int type, boolean needAnim) {
        if (type != previousType) {
            if (type == READED) {
                if (needAnim) {
                    viewFlipper.setInAnimation(this, R.anim.in_leftright);
                    viewFlipper.setOutAnimation(this, R.anim.out_leftright);
                }
                viewFlipper.showNext();
            } else if (type == NO_READ) {
                if (needAnim) {
                    viewFlipper.setInAnimation(this, R.anim.in_rightleft);
                    viewFlipper.setOutAnimation(this, R.anim.out_rightleft);
                }
                viewFlipper.showPrevious();
            }
            previousType = type;
        } else {
            if (isFirstRun) {
                if (type == NO_READ) {
                    viewFlipper.showNext();
                    isFirstRun = false;
                }
            }
        }
    }

    private BroadcastReceiver msgComingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equalsIgnoreCase("MESSAGE_SHOW_ACTION")) {
                    setListViewUI();
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.switch_btn_read:
                btnType = READED;
                setViewFlipperUI(btnType, true);
                break;

            case R.id.switch_btn_no_read:
                btnType = NO_READ;
                setViewFlipperUI(btnType, true);
                break;

            default:
                break;
            }
            setSwitchUI(btnType);

        }
    };

    public void setFinish() {
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        setFinish();
        super.onBackPressed();
    }

    class MsgAdapter extends BaseAdapter {
        List<XGNotification> list;
        LayoutInflater inflater;

        public MsgAdapter() {
            inflater = LayoutInflater.from(MsgCenterActivity.this);
        }

        public void setData(List<XGNotification> data) {
            this.list = data;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.msg_item, null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.msg_content);
                holder.date = (TextView) convertView.findViewById(R.id.msg_date);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list != null) {
                XGNotification info = list.get(position);
                if (info != null) {
                    holder.sn = info.getSn();
                    holder.msgID = info.getId();
                    if (info.getDeviceType() == null || info.getDeviceName() == null || info.getDeviceType().isEmpty() || info.getDeviceName().isEmpty()) {
                        Device device = DeviceListManager.getDeviceBySn(info.getSn());

                        if (device != null) {
                            info.setDeviceType(device.getDeviceTypeName());
                            info.setDeviceName(device.getmName());
                        } else {
                            info.setDeviceType("");
                            info.setDeviceName("");
                        }
                        NotificationService.getInstance(MsgCenterActivity.this).update(info);
                    }

                    holder.content.setText(info.getDeviceType() + info.getDeviceName() + info.getTitle() + ":" + info.getContent());

                    String[] s = info.getUpdate_time().split(" ");
                    if (s.length > 0) {
                        holder.date.setText(s[0]);
                    } else {
                        holder.date.setText(info.getUpdate_time());
                    }
                }
            }
            return convertView;
        }

        public final class ViewHolder {

            TextView content;
            TextView date;
            int msgID;
            String sn = "";
        }
    }
}
