/*
 * Builds and shows AlertDialog instances for the bind-device screens. The dialogBuilder overloads
 * set only the title, message or view they are given and return the builder, so callers can add
 * buttons before showing it. The int forms resolve resource ids and then delegate to the String
 * form. All showTips overloads end in the five-argument version.
 */
package com.syvovio.superapp.binddevice.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

public class DialogUtils {

    /**
     * CommonDialog is given a null third argument and shown at once; nothing is returned, so the
     * caller cannot dismiss it later.
     */
    public static void showDialog(Context context, int msgId){
        CommonDialog dialog = new CommonDialog(context, msgId, null);
        dialog.show();
    }

    public static AlertDialog.Builder dialogBuilder(Context ctx, String aTitle, String aMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (aMessage != null) {
            builder.setMessage(aMessage);
        }
        if (aTitle != null) {
            builder.setTitle(aTitle);
        }
        return builder;
    }

    public static AlertDialog.Builder dialogBuilder(Context ctx, String aTitle, String aMessage, int b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (aMessage != null) {
            // Unlike the plain overload, the message is parsed as HTML, so markup in the string is
            // rendered instead of shown as text.
            builder.setMessage(Html.fromHtml(aMessage));
        }
        if (aTitle != null) {
            builder.setTitle(aTitle);
        }
        return builder;
    }

    public static AlertDialog.Builder dialogBuilder(Context ctx, int aTitle, View aView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (aView != null) {
            builder.setView(aView);
        }
        // A resource id counts as set only when it is positive, so passing 0 leaves the title
        // unset.
        if (aTitle > 0) {
            builder.setTitle(aTitle);
        }
        return builder;
    }

    public static AlertDialog.Builder dialogBuilder(Context ctx, int aTitle, int aMessage) {
        // Ids of 0 or below become null, which the String overload skips; for example (titleId, 0)
        // gives a builder with a title and no message.
        String title = aTitle>0? ctx.getResources().getString(aTitle): null;
        String message = aMessage>0? ctx.getResources().getString(aMessage): null;
        return dialogBuilder(ctx, title, message);
    }

    public static Dialog showTips(Context context, String aTitle, String msg) {
        return showTips(context, aTitle, msg, null, null);
    }

    public static Dialog showTips(Context context, int titleId, int msgId) {
        return showTips(context, context.getString(titleId), context.getString(msgId));
    }

    public static Dialog showTips(Context context, int titleId, int msgId, int btnId, DialogInterface.OnDismissListener listener) {
        return showTips(context, context.getString(titleId), context.getString(msgId), context.getString(btnId), listener);
    }

    public static Dialog showTips(Context context, String aTitle, String msg, String btn, DialogInterface.OnDismissListener listener) {
        final AlertDialog.Builder builder = DialogUtils.dialogBuilder(context, aTitle, msg);
        builder.setCancelable(true);
        builder.setPositiveButton(btn, null);
        // builder.show() creates and displays the dialog in one step, so the outside-touch setting
        // and the dismiss listener are applied to a dialog that is already on screen.
        final Dialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(listener);
        return dialog;
    }
}
