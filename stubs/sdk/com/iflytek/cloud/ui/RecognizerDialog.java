// Stand-in for the iFlytek MSC speech SDK (not served by any registry): the SDK's dictation
// dialog. Shown, it ends at once with the error a recognizer session gives when nothing is said
// (the cloud is not reachable) and closes; no built screen shows it.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "speech cloud not reachable"));
        }
        dismiss();
    }
}
