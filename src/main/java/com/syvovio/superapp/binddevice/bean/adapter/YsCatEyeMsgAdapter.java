/*
 * Shows a list of alarm and call records as a timeline grouped by day, followed by a single footer
 * row. setData takes the caller's list, appends one empty bean to back the footer, and refreshes.
 * getItemCount and getItemViewType then treat the last index as the footer and every earlier index
 * as a record. Taps go to OnActionClickListener as ACTION_VIEW_ITEM with the tapped record, or as
 * ACTION_VIEW_MORE with null from the footer.
 */
package com.syvovio.superapp.binddevice.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.bean.YsAlarmBean;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.view.RoundImageView;

import java.util.Calendar;
import java.util.List;

public class YsCatEyeMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ACTION_VIEW_ITEM = 0;
    public static final int ACTION_VIEW_MORE = 1;

    private Context mContext;
    private List<YsAlarmBean> mYsAlarmBeanList;
    private OnActionClickListener mOnActionClickListener;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public YsCatEyeMsgAdapter(Context context, OnActionClickListener listener) {
        this.mContext = context;
        this.mOnActionClickListener = listener;
    }

    /**
     * The list passed in is itself changed, so it must be modifiable. Each call appends another
     * empty YsAlarmBean to whatever list it receives. An empty list gives a count of 1, so only
     * the footer is shown.
     */
    public void setData(List<YsAlarmBean> ysAlarmBeanList) {
        this.mYsAlarmBeanList = ysAlarmBeanList;
        this.mYsAlarmBeanList.add(new YsAlarmBean());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new MsgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ys_cat_eye_msg, parent, false));
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.footer_ys_cat_eye_msg, parent, false);
            // The footer's click is wired once here because onBindViewHolder does nothing for
            // footer holders.
            view.setOnClickListener(v -> {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(ACTION_VIEW_MORE, null);
                }
            });
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Records occupy positions 0 to getItemCount() - 2. For example, three records give a
        // count of 4: position 0 takes the first branch, 1 the middle one, 2 the last-record one,
        // and 3 is the footer.
        if (getItemViewType(position) == TYPE_ITEM) {
            MsgViewHolder msgViewHolder = (MsgViewHolder) holder;
            final YsAlarmBean ysAlarmBean = mYsAlarmBeanList.get(position);
            msgViewHolder.tv_date.setText(getDate(ysAlarmBean.getAlarmTime()));
            msgViewHolder.tv_time.setText(Kits.Date.getHms(ysAlarmBean.getAlarmTime().getTimeInMillis()));
            msgViewHolder.tv_title.setText(getMsgType(ysAlarmBean));
            msgViewHolder.tv_title.setTextColor(getMsgColor(ysAlarmBean));

            // The first row always shows its date and never has a top line.
            if (position == 0) {
                //第一个
                msgViewHolder.top_line.setVisibility(View.GONE);
                msgViewHolder.tv_date.setVisibility(View.VISIBLE);
                // This test means another record follows. With one record the count is 2, so 0 < 0
                // fails and the bottom line is hidden instead of being compared against the
                // footer's empty bean.
                if (position < getItemCount() - 2) {
                    YsAlarmBean ysAlarmBeanNext = mYsAlarmBeanList.get(position + 1);
                    msgViewHolder.bottom_line.setVisibility(getDate(ysAlarmBeanNext.getAlarmTime()).equals(getDate(ysAlarmBean.getAlarmTime())) ? View.VISIBLE : View.GONE);
                } else {
                    msgViewHolder.bottom_line.setVisibility(View.GONE);
                }
            } else if (position < getItemCount() - 2) {
                //中间
                YsAlarmBean ysAlarmBeanPre = mYsAlarmBeanList.get(position - 1);
                YsAlarmBean ysAlarmBeanNext = mYsAlarmBeanList.get(position + 1);
                // A date label starts each new day: it is hidden when the previous record has the
                // same date string, and the top line is shown in exactly that case, so a row shows
                // one or the other.
                msgViewHolder.tv_date.setVisibility(getDate(ysAlarmBeanPre.getAlarmTime()).equals(getDate(ysAlarmBean.getAlarmTime())) ? View.GONE : View.VISIBLE);
                msgViewHolder.top_line.setVisibility(getDate(ysAlarmBeanPre.getAlarmTime()).equals(getDate(ysAlarmBean.getAlarmTime())) ? View.VISIBLE : View.GONE);
                msgViewHolder.bottom_line.setVisibility(getDate(ysAlarmBeanNext.getAlarmTime()).equals(getDate(ysAlarmBean.getAlarmTime())) ? View.VISIBLE : View.GONE);
            } else if (position == getItemCount() - 2) {
                //最后一个
                YsAlarmBean ysAlarmBeanPre = mYsAlarmBeanList.get(position - 1);
                msgViewHolder.tv_date.setVisibility(getDate(ysAlarmBeanPre.getAlarmTime()).equals(getDate(ysAlarmBean.getAlarmTime())) ? View.GONE : View.VISIBLE);
                msgViewHolder.top_line.setVisibility(getDate(ysAlarmBeanPre.getAlarmTime()).equals(getDate(ysAlarmBean.getAlarmTime())) ? View.VISIBLE : View.GONE);
                // The last record never gets a bottom line, since the next entry is the footer's
                // empty bean.
                msgViewHolder.bottom_line.setVisibility(View.GONE);
            }

            msgViewHolder.riv_icon.setOnlineSrc(ysAlarmBean.getAvatarUrl());

            // The lambda keeps this position's bean, so the tap reports the record bound here.
            msgViewHolder.itemView.setOnClickListener(v -> {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(ACTION_VIEW_ITEM, ysAlarmBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the appended footer bean. It is 0 before setData is first called, so
        // not even the footer shows then.
        return mYsAlarmBeanList == null ? 0 : mYsAlarmBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public interface OnActionClickListener {
        void onClick(int action, YsAlarmBean ysAlarmBean);
    }

    /**
     * 当天返回"今天"，否则返回 Kits.Date.getMd 格式的日期
     */
    public String getDate(Calendar calendar) {
        if (Kits.Date.isToday(calendar.getTimeInMillis())) {
            return "今天";
        } else {
            return Kits.Date.getMd(calendar.getTimeInMillis());
        }
    }

    static class MsgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date;
        RoundImageView riv_icon;
        TextView tv_time;
        TextView tv_title;
        View top_line;
        View bottom_line;

        public MsgViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_time = itemView.findViewById(R.id.tv_time);
            top_line = itemView.findViewById(R.id.top_line);
            bottom_line = itemView.findViewById(R.id.bottom_line);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_view_more;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_view_more = itemView.findViewById(R.id.tv_view_more);
        }
    }

    /**
     * Only messageType "call" is split by status: 2 picks the received text, 3 the rejected text,
     * and any other status the not-received text. Every other type gets ys_event_change_cateye.
     */
    private String getMsgType(YsAlarmBean ysAlarmBean) {
        if ("call".equals(ysAlarmBean.getMessageType())) {
            if (ysAlarmBean.getStatus() == 2) {
                return mContext.getResources().getString(R.string.ys_someone_calling_receive);
            } else if (ysAlarmBean.getStatus() == 3) {
                return mContext.getResources().getString(R.string.ys_someone_calling_reject);
            } else {
                return mContext.getResources().getString(R.string.ys_someone_calling_not_receive);
            }
        } else {
            return mContext.getResources().getString(R.string.ys_event_change_cateye);
        }
    }

    /**
     * Only a call with status 2 is black. A call with status 3 or any other status gets c_FF5454,
     * and non-call messages are black. For example, "call" with status 3 shows the rejected text
     * in c_FF5454.
     */
    private int getMsgColor(YsAlarmBean ysAlarmBean) {
        if ("call".equals(ysAlarmBean.getMessageType())) {
            if (ysAlarmBean.getStatus() == 2) {
                return mContext.getResources().getColor(R.color.black);
            }
            return mContext.getResources().getColor(R.color.c_FF5454);
        } else {
            return mContext.getResources().getColor(R.color.black);
        }
    }
}
