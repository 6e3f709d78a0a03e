/*
 * Shows an untitled, rounded tip dialog that is 80% of the screen width and has two actions. The
 * acknowledge action calls the listener's onCancel. The other action calls
 * Kits.Permission.openAppPermissionSetting and skips the listener. Both actions store false under
 * SP_KEY_CREATE_SHORTCUT_TIPS_SHOW when the checkbox is ticked, then dismiss.
 */
package com.syvovio.superapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.utility.cache.SharedPref;

public class ShortcutCreateTips extends Dialog {

    private Context mContext;
    private OnCancelListener mOnCancelListener;

    public ShortcutCreateTips(Context context, OnCancelListener listener){
        super(context);
        this.mContext = context;
        this.mOnCancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);  //不显示标题栏
        getWindow().setBackgroundDrawableResource(R.drawable.bg_radius5_solid_white);
        setContentView(R.layout.dialog_shortcut_tips);
        setWindowSize();
        // Both click handlers read this checkbox at click time, so its state when a button is
        // pressed decides whether the flag is written.
        CheckBox cb = findViewById(R.id.cb_not_show);

        findViewById(R.id.tv_know).setOnClickListener(v -> {
            if(mOnCancelListener != null) mOnCancelListener.onCancel();
            if(cb.isChecked()) SharedPref.getInstance().putBoolean("SP_KEY_CREATE_SHORTCUT_TIPS_SHOW", false);
            dismiss();
        });
        findViewById(R.id.tv_goto_app_setting).setOnClickListener(v -> {
            Kits.Permission.openAppPermissionSetting(mContext);
            if(cb.isChecked()) SharedPref.getInstance().putBoolean("SP_KEY_CREATE_SHORTCUT_TIPS_SHOW", false);
            dismiss();
        });

    }

    /**
     * 设置窗体大小
     */
    private void setWindowSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();  //获取窗口属性。
        Point point = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        // Example: a display 1080 px wide gives a window 864 px wide; the height is left as the
        // layout sets it.
        lp.width = (int) (point.x * 0.8);  //手机屏幕宽度*0.8
        lp.dimAmount = 0.6f;   //这个alpha值处于0~1之间，0表示完全透明。dimAmount 用来控制Dialog以外区域的透明度。
        getWindow().setAttributes(lp);  //给当前的窗口设置为自己定义好的LayoutParams样式。
    }


    public interface OnCancelListener {

        void onCancel();
    }
}
