/*
 * Runs a speech-input popup. initUi sets up the iFlytek SpeechUtility, inflates voice_view and
 * builds a SpeechToString recognizer wired to recognizerListener. startVoice calls stopRoto and
 * show on the Speech view, starts listening and sets the tip text. The recognizer callbacks pass
 * volume to the Speech view, hand the recognized text to OnVoiceResultListener, and dismiss the
 * popup when speech ends or fails. dismiss calls finishVoice first, so closing the popup by any
 * route also stops the recognizer.
 */
package com.syvovio.superapp.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.devcontrol.speech.CustomRecognizerListener;
import com.syvovio.superapp.devcontrol.speech.SpeechToString;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;

public class VoiceManagerPopupWindow extends PopupWindow {
    View rootLayout;

    private Context mContext;

    public OnVoiceResultListener listener;
    private Speech speechView;
    private TextView tipsText;
    private SpeechToString sptos;

    public VoiceManagerPopupWindow(Context context, OnVoiceResultListener listener) {
        this(context, null, listener);
    }

    public VoiceManagerPopupWindow(Context context, AttributeSet attrs, OnVoiceResultListener listener) {
        this(context, attrs, listener, 0);
    }

    /**
     * 重写构造
     * @param context
     * @param attrs
     * @param listener
     * @param defStyle
     */
    public VoiceManagerPopupWindow(final Context context, AttributeSet attrs,
                                   OnVoiceResultListener listener, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.listener = listener;
        initUi();
    }

    private void initUi() {
        // SpeechUtility is set up each time a popup is built, before the recognizer is created at
        // the end of initUi.
        SpeechUtility.createUtility(mContext.getApplicationContext(), "appid=" + "YOUR_IFLYTEK_APP_ID");
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Full width with a fixed height of 800 pixels; the popup is focusable, so it takes key
        // and touch focus while it is shown.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(800);
        setFocusable(true);
        setAnimationStyle(R.style.popuAinm);

       rootLayout = inflater.inflate(R.layout.voice_view, null);
       // These lookups go through the private findViewById, which searches rootLayout, so they
       // work before setContentView is called.
       speechView = (Speech) findViewById(R.id.speechview);
       speechView.setRoundRec(R.drawable.mike_nor_bg);
       speechView.setSpeech(R.drawable.speech);
       tipsText = (TextView) findViewById(R.id.tips_text);
       setContentView(rootLayout);
        // recognizerListener is a field initializer, so it already exists when the constructor
        // calls initUi.
        sptos = new SpeechToString(mContext, recognizerListener);
    }

    private View findViewById(int id) {
        return rootLayout.findViewById(id);
    }


    /**
     * 语音命令回调
     */
    public interface OnVoiceResultListener {
        void onVoiceResult(String command);
    }

    CustomRecognizerListener recognizerListener = new CustomRecognizerListener() {

        @Override
        public void onResultString(String str) {
            Log.v("AddFoodActivity LH","语音回调onResultString"+str);
            speechView.stopRoto();
            if (listener != null) {
                listener.onVoiceResult(str);
            }
            speechView.destroyDrawingCache();

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            speechView.invt(volume);
        }

        @Override
        public void onBeginOfSpeech() {
            Log.v("AddFoodActivity LH","语音回调onBeginOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Log.v("AddFoodActivity LH","语音回调onEndOfSpeech");
            // Casts mContext to Activity, so the popup has to be built with an Activity context;
            // the check skips dismiss while the activity is finishing.
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                // 关闭语音弹窗
                dismiss();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onError(SpeechError error) {
            Log.v("AddFoodActivity LH","语音回调onError"+error);
            finishVoice();
            // Error code 20006 shows the voice_permiss_reject string resource; any other code
            // shows the SDK's own error description.
            if (error.getErrorCode() == 20006) {
                DialogUtil.showToast(mContext, R.string.voice_permiss_reject);

            } else {
                DialogUtil.showToast(mContext, error.getErrorDescription());
            }
            dismiss();

        }
    };



    /**
     * strIndex is a string resource id, passed to TextView.setText(int).
     */
    public void startVoice(int strIndex){
        speechView.stopRoto();
        speechView.show();
        sptos.startTalk();
        tipsText.setText(strIndex);
    }

    public void finishVoice(){
        speechView.stopRoto();
        sptos.stop();
    }

    @Override
    public void dismiss() {
        // Stops the recognizer and the Speech view before the window closes, whatever triggered
        // the dismiss.
        finishVoice();
        super.dismiss();
    }


}
