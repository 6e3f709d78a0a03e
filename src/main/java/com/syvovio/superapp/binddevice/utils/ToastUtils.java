/*
 * Shows short or long toasts built from a custom layout, with text given directly, as a format
 * string, or as a string resource with format arguments. All calls pass the application context to
 * one enum singleton. That singleton builds its Toast once and reuses it, changing only the text
 * and duration on each show.
 */
package com.syvovio.superapp.binddevice.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;

public class ToastUtils {

    /**
     * Taken once, when the class is first loaded, from the application object.
     */
    private static final Context context = SuperApplictacion.getApplication();


    public static void show(CharSequence text) {
        ToastManager.mInstance.show(context, text);
    }

    public static void showLong(CharSequence text) {
        ToastManager.mInstance.showLong(context, text);
    }

    public static void show(CharSequence content, int duration) {
        ToastManager.mInstance.show(context, content, duration);
    }

    public static void show(int stringId, Object... formatArgs) {
        // Formats a string resource; for a resource "Found %d devices" and argument 3, the toast
        // shows "Found 3 devices".
        ToastManager.mInstance.show(context, String.format(context.getResources().getString(stringId), formatArgs));
    }

    public static void show(String format, Object... formatArgs) {
        ToastManager.mInstance.show(context, String.format(format, formatArgs));
    }

    public static void show(int stringId, int duration, Object... formatArgs) {
        ToastManager.mInstance.show(context, String.format(context.getResources().getString(stringId), formatArgs), duration);
    }

    public static void show(String format, int duration, Object... formatArgs) {
        ToastManager.mInstance.show(context, String.format(format, formatArgs), duration);
    }

    public enum ToastManager {
        /**
         * Enum singleton; its single Toast is reused, so a new message replaces the text of the
         * same toast.
         */
        mInstance;

        private Toast mToast;

        /**
         * 初始化Toast
         */
        private void init(Context context) {
            // The inflated layout must contain a view with id tv_toast_content, which every show
            // looks up.
            View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
            mToast = new Toast(context);
            mToast.setView(view);
            // Anchored bottom-centre and lifted 200 pixels from the bottom edge.
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
        }

        private void show(final CharSequence text, int duration) {
            // Empty text is ignored and nothing is shown.
            if (text.length() == 0) {
                return;
            }

            TextView tvContent = mToast.getView().findViewById(R.id.tv_toast_content);
            // The text is queued through post rather than set directly.
            tvContent.post(() -> tvContent.setText(text));
            mToast.setDuration(duration);
            mToast.show();
        }

        /**
         * Sets the text but does not show the toast; the caller decides when to show it.
         */
        public Toast getToast(Context context, CharSequence text) {
            if (mToast == null) {
                init(context);
            }
            TextView tvContent = mToast.getView().findViewById(R.id.tv_toast_content);
            tvContent.post(() -> tvContent.setText(text));
            return mToast;
        }

        public void show(Context context, CharSequence text, int duration) {
            // The context is used only on the first call that builds the toast; later contexts are
            // ignored.
            if (mToast == null) {
                init(context);
            }
            show(text, duration);
        }

        public void show(Context context, CharSequence text) {
            if (mToast == null) {
                init(context);
            }
            show(text, Toast.LENGTH_SHORT);
        }

        public void showLong(Context context, CharSequence text) {
            if (mToast == null) {
                init(context);
            }
            show(text, Toast.LENGTH_LONG);
        }
    }
}
