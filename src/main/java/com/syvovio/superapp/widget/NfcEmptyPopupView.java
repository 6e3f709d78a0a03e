/*
 * Full-screen popup whose title, description, image and buttons are chosen from one of six type
 * codes, passed in with a name, a count and an action name. The static show keeps at most one
 * instance in a static field. It reuses that instance while it shows on the same Activity,
 * replaces it for another Activity, and the dismiss listener clears the field. The constructor
 * inflates the layout, fills the views through the private show, then wires the buttons and window
 * settings. The listener receives code 1 for confirm and 0 for the view-detail link.
 */
package com.syvovio.superapp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * @ClassName NfcEmptyPopupView
 */
public class NfcEmptyPopupView extends PopupWindow {
    /**
     * Codes for the type argument; TYPE_FIRST_MAIN and TYPE_FIRST_OTHER share one branch and
     * differ only in description and confirm text.
     */
    public static final int TYPE_PIRATED = 0;//非法设备
    public static final int TYPE_EMPTY_DEVICE = 1;//未配网（单品）
    public static final int TYPE_EMPTY_COMMON = 2;//未绑定（通用）
    public static final int TYPE_FIRST_MAIN = 3;//首次使用（主奈儿）
    public static final int TYPE_FIRST_OTHER = 4;//首次使用（非主奈儿）
    public static final int TYPE_CONDITION_DEL = 5;//条件失效

    /*
    标题
     */
    private final TextView mTitleView;
    /*
    设备名称
     */
    private final TextView mNameView;
    /*
    文字内容
     */
    private final TextView mDescView;
    /*
    NFC图片
     */
    private final ImageView mNfcPictureView;
    /*
    执行动作名称
     */
    private final TextView mActionName;
    /*
    查看详情
     */
    private final TextView mViewDetail;
    /*
    执行动作布局
     */
    private final LinearLayout mActionLayout;
    /*
    取消按钮
     */
    private final Button mCancelView;
    /*
    确认按钮
     */
    private final Button mConfirmView;
    /**
     * The single popup the static show reuses; after a dismissal the listener resets it to null,
     * so the next call builds a new instance.
     */
    private static NfcEmptyPopupView mNfcEmptyPopupView;

    /*
    弹窗点击事件监听
     */
    private final OnConfirmClickListener listener;

    public NfcEmptyPopupView(Context context, int type, String name, int count, String actionName,
                             OnConfirmClickListener l) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_nfc_empty_popup, null);
        mTitleView = contentView.findViewById(R.id.tv_popup_title);
        mNameView = contentView.findViewById(R.id.tv_popup_device_name);
        mDescView = contentView.findViewById(R.id.tv_popup_desc);
        mNfcPictureView = contentView.findViewById(R.id.iv_nfc_picture);
        mActionName = contentView.findViewById(R.id.tv_action_name);
        mViewDetail = contentView.findViewById(R.id.tv_view_detail);
        mActionLayout = contentView.findViewById(R.id.action_layout);
        mCancelView = contentView.findViewById(R.id.btn_cancel);
        mConfirmView = contentView.findViewById(R.id.btn_confirm);

        // Filling runs before the listener field is assigned; the view-detail lambda created there
        // reads the field only when clicked, by which time it is set.
        show(context, type, name, count, actionName);

        mCancelView.setOnClickListener(v -> dismiss());
        listener = l;
        // Confirm reports code 1 to the caller's listener, if any, before closing.
        mConfirmView.setOnClickListener(v -> {
            if(l != null) {
                l.onClick(1);
            }
            // 点击关闭NFC弹窗
            dismiss();
        });

        // 弹窗关闭后释放静态引用
        setOnDismissListener(() -> mNfcEmptyPopupView = null);

        // Clipping is disabled so the full-screen window may extend past the screen edges.
        setClippingEnabled(false);

        //设置PopupWindow的View
        setContentView(contentView);

        //设置PopupWindow的宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the translucent background cover the whole screen,
        // and the area above pop_layout serves as the tap-to-close zone.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置PopupWindow是否可获取焦点
        setFocusable(true);
        //设置PopupWindow动画
        setAnimationStyle(R.style.popuAinm);
        //设置PopupWindow背景
        setBackgroundDrawable(new ColorDrawable(0x50000000));
        // 点击弹窗布局上方区域时关闭
        contentView.setOnTouchListener((v, event) -> {
            // pop_layout's top, in content-view coordinates, is the boundary: with the top at 400,
            // a release at y = 300 closes the popup and one at y = 500 does not.
            int height = contentView.findViewById(R.id.pop_layout).getTop();
            int y = (int) event.getY();
            if(event.getAction()== MotionEvent.ACTION_UP) {
                if(y<height) {
                    dismiss();
                }
            }
            // Returning true claims the gesture from its down event, which is what lets the
            // ACTION_UP checked above arrive here.
            return true;
        });

    }

    /**
     * This only changes the views each type names. The static show() first resets the views an
     * earlier type may have shown or hidden on a popup still showing.
     */
    private void show(Context context, int type, String name, int count, String actionName) {
        // A type outside 0 to 5 matches no case and changes nothing.
        switch (type) {
            case TYPE_PIRATED://未配网-非法设备
                mTitleView.setText(R.string.nfc_pirated_title);
                mDescView.setText(R.string.nfc_pirated_content);
                mConfirmView.setText(R.string.goto_buy);
                mNameView.setVisibility(View.GONE);
                mNfcPictureView.setVisibility(View.VISIBLE);
                mNfcPictureView.setImageResource(R.drawable.ic_pirated);
                break;
            case TYPE_EMPTY_DEVICE://未配网-自持牌设备
                // The title format string gets a fixed literal as its argument; the device name is
                // shown separately in mNameView.
                mTitleView.setText(context.getString(R.string.nfc_empty_title, "设备"));
                mNameView.setVisibility(View.VISIBLE);
                mNameView.setText(name);
                mDescView.setText(R.string.nfc_empty_desc_device);
                mConfirmView.setText(R.string.goto_connect_net);
                mNfcPictureView.setVisibility(View.VISIBLE);
                mNfcPictureView.setImageResource(R.drawable.ic_nfc_device);
                break;
            case TYPE_EMPTY_COMMON://未绑定-通用设备
                mTitleView.setText(context.getString(R.string.nfc_empty_title, "通用"));
                mNameView.setVisibility(View.VISIBLE);
                mNameView.setText(R.string.nfc_empty_desc_normal);
                mDescView.setVisibility(View.GONE);
                mConfirmView.setText(R.string.goto_bind);
                mNfcPictureView.setVisibility(View.VISIBLE);
                mNfcPictureView.setImageResource(R.drawable.ic_nfc_common);
                break;
            case TYPE_CONDITION_DEL://场景执行、条件略(条件已失效，无法添加触发场景)
                // 条件
                mTitleView.setText(TextUtils.isEmpty(name) ? R.string.nfc_condition_del_title_common : R.string.nfc_condition_del_title_device);
                mDescView.setText(R.string.nfc_condition_del_content);
                mConfirmView.setText(R.string.known);
                mNameView.setVisibility(View.GONE);
                // Only this branch hides the cancel button, leaving confirm and the tap above
                // pop_layout as the ways to close.
                mCancelView.setVisibility(View.GONE);
                mNfcPictureView.setVisibility(View.VISIBLE);
                mNfcPictureView.setImageResource(R.drawable.ic_empty_data);
                break;
            case TYPE_FIRST_MAIN:
            case TYPE_FIRST_OTHER://已绑定-使用
                mTitleView.setText(context.getString(R.string.nfc_empty_title, "设备"));
                mNameView.setVisibility(View.VISIBLE);
                mNameView.setText(name);
                if (type == TYPE_FIRST_MAIN) {
                    mDescView.setText(R.string.nfc_device_has_bind_main);
                    mConfirmView.setText(R.string.goto_use);
                } else {
                    // count is the format argument of nfc_device_has_bind_other and is used by no
                    // other branch.
                    mDescView.setText(context.getResources().getString(R.string.nfc_device_has_bind_other, count));
                    mConfirmView.setText(R.string.goto_execute);
                }
                // 是否存在触发动作
                if (TextUtils.isEmpty(actionName)) {
                    mNfcPictureView.setVisibility(View.VISIBLE);
                    mNfcPictureView.setImageResource(R.drawable.ic_nfc_device);
                } else {
                    mActionLayout.setVisibility(View.VISIBLE);
                    mActionName.setText(actionName);
                    mViewDetail.setOnClickListener(v -> {
                        if(listener != null) {
                            listener.onClick(0);
                        }
                        // 点击关闭NFC弹窗
                        dismiss();
                    });
                }
                break;
        }
    }

    public interface OnConfirmClickListener {
        /**
         * 弹窗点击事件监听
         *
         * @param type
         * 0:查看App点击 1:操作App点击
         */
        void onClick(int type);
    }

    /**
     * When a popup is already live on this screen, its content is refreshed but the listener passed
     * to the first call is kept. The listener argument here is then ignored. One live on another
     * screen is closed first.
     */
    public static void show(Activity context, int type, String name, int count, String actionName,
                            OnConfirmClickListener listener) {
        // The content view's context is the Activity the popup was built with, so a different
        // Activity means the old popup is closed and dropped before a new one is made.
        if(mNfcEmptyPopupView != null && mNfcEmptyPopupView.getContentView().getContext() != context) {
            mNfcEmptyPopupView.dismiss();
            mNfcEmptyPopupView = null;
        }
        if(mNfcEmptyPopupView == null) {
            mNfcEmptyPopupView = new NfcEmptyPopupView(context, type, name, count, actionName, listener);
        }
        // A showing popup is refilled in place without a second window. These resets give each
        // branch the same starting point; for example, a cancel button hidden by
        // TYPE_CONDITION_DEL comes back for TYPE_PIRATED.
        if(mNfcEmptyPopupView.isShowing()) {
            mNfcEmptyPopupView.mActionLayout.setVisibility(View.GONE);
            mNfcEmptyPopupView.mViewDetail.setOnClickListener(null);
            mNfcEmptyPopupView.mCancelView.setVisibility(View.VISIBLE);
            mNfcEmptyPopupView.mDescView.setVisibility(View.VISIBLE);
            mNfcEmptyPopupView.show(context, type, name, count, actionName);
        } else {
            // From API 23 the window is set to the application sub-panel type before it is first
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mNfcEmptyPopupView.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
            }
            // Cast to View: PopupWindow also has a showAtLocation(IBinder, ...).
            mNfcEmptyPopupView.showAtLocation((View) context.getWindow().getDecorView().findViewById(android.R.id.content)
                    , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
