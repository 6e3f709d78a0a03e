/*
 * Wraps the iFlytek SpeechRecognizer and RecognizerDialog for Mandarin dictation with cloud
 * recognition. Each public constructor chooses how results arrive: a RecognizerListener for
 * listening with no UI, or a RecognizerDialogListener for the built-in dialog. startTalk sets the
 * parameters again every time and then starts whichever path was chosen, reporting the start
 * result in a toast. destory cancels any session and frees the recognizer.
 */
package com.syvovio.superapp.devcontrol.speech;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syvovio.base.util.SaveUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SpeechToString {

    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private Toast mToast;
    private Context mContext;
    private RecognizerListener recognizerListener;
    RecognizerDialogListener recognizerDialogListener;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        private String TAG = "MainActivity";

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };



    /**
     * Both public constructors chain here, so the recognizer, dialog and reusable toast always
     * exist before a listener is set.
     */
    private SpeechToString(Context context){
        mContext = context;
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(mContext, mInitListener);
    }

    public SpeechToString(Context context, RecognizerListener recognizerListener) {
        this(context);
        this.recognizerListener = recognizerListener;
    }

    /**
     * This constructor leaves recognizerListener null, so startTalk shows the dialog with this
     * listener instead.
     */
    public SpeechToString (Context context, RecognizerDialogListener recognizerDialogListener) {
        this(context);
        this.recognizerDialogListener = recognizerDialogListener;
    }

    int ret = 0; // 函数调用返回值
    public void startTalk() {
        mIatResults.clear();
        // 设置参数
        setParam();

        // The dialog is used only when no RecognizerListener was given.
        if (recognizerListener == null && recognizerDialogListener != null) {
            mIatDialog.setListener(recognizerDialogListener);
            mIatDialog.show();
            return;
        }

        ret = mIat.startListening(recognizerListener);
        if(ret != ErrorCode.SUCCESS){
            showTip("听写失败,错误码："+ret);
        }else{
            showTip("请开始说话");
        }
    }

    /**
     * 参数设置
     */
    private void setParam(){
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "2000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "700");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存路径
        File file = SaveUtils.appCacheZhiHuiJiaDir(mContext);
        // The recognizer writes the recorded audio to this cache file; only its parent directories
        // are created here.
        File wavaudio = new File(file, "wavaudio.pcm");
        if (!wavaudio.exists()) {
            wavaudio.getParentFile().mkdirs();
        }
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, wavaudio.getAbsolutePath());

        // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        mIat.setParameter(SpeechConstant.ASR_DWA, "0");
    }

    private void showTip(String sttr) {
        mToast.setText(sttr);
        mToast.show();
    }

    /**
     * stopListening ends recording while still letting the session return its result, unlike
     * cancel in destory.
     */
    public void stopListener() {
        mIat.stopListening();
    }

    /**
     * Cancel drops the running session before destroy frees the recognizer.
     */
    public void destory() {
        mIat.cancel();
        mIat.destroy();
    }

    public void stop() {
        mIat.stopListening();
    }
}
