/*
 * Runs a cloud dictation session with the iFlytek recognizer and reports the text or an error
 * message to one VoiceResultListener. The constructor creates the recognizer and reports a failed
 * init through the listener. startTalk resets the parameters, clears the stored segments and
 * starts listening with this object as the callback. onResult stops listening and passes on the
 * text that printResult joins from segments keyed by their sn field. onError also stops listening
 * and reports a message.
 */
package com.syvovio.superapp.utility;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.base.util.SaveUtils;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.devcontrol.speech.JsonParser;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceControlUtil implements RecognizerListener {

    public interface VoiceResultListener {
        void onVoiceResult(String msg);
    }

    private String Tag = "VoiceControlUtil";
    private final Context mContext;
    private SpeechRecognizer mSpeechRecognizer;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults;
    private VoiceResultListener resultListener;
    public VoiceControlUtil(Context context, VoiceResultListener resultListener) {
        // Insertion order keeps segments in arrival order when they are joined. Keying by sn makes
        // a repeated sn replace its text in place, and startTalk clears the map for each session.
        mIatResults = new LinkedHashMap<String, String>();
        mContext = context;
        this.resultListener = resultListener;
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                Log.i(Tag, "SpeechRecognizer init() code = " + i);
                if (i != ErrorCode.SUCCESS) {
                    // Init failures reach the caller as ordinary result text, so the listener
                    // cannot tell them apart from recognized speech by type.
                    VoiceControlUtil.this.resultListener.onVoiceResult("初始化失败，错误码：" + i);
                }
            }
        });
    }

    public void startTalk() {
        // Parameters are set before listening starts, because startListening uses whatever is
        // configured at that moment.
        setSpeechRecognizerParam();
        mIatResults.clear();
        int code = mSpeechRecognizer.startListening(this);
        if (code != ErrorCode.SUCCESS) {
            resultListener.onVoiceResult("听写失败,错误码：" + code);
        } else {
            ToastUtils.show("请开始说话");
        }
    }

    private void setSpeechRecognizerParam() {
        // 清空参数
        mSpeechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mSpeechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mSpeechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_BOS, "3000");

        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_EOS, "700");

        // 设置标点符号
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        // 设置音频保存路径
        File file = SaveUtils.appCacheZhiHuiJiaDir(mContext);
        // Only the parent directory is created here; the recognizer is given the path to write
        // audio into.
        File saveFile = new File(file, "wavaudio.pcm");
        if (!saveFile.exists()) {
            saveFile.getParentFile().mkdirs();
        }
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, saveFile.getAbsolutePath());

        // 设置听写结果是否动态修正
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_DWA, "0");
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        // Listening stops on the first result callback, whether or not it is flagged as last, so
        // that callback decides the whole answer.
        mSpeechRecognizer.stopListening();
        String text = printResult(recognizerResult);
        Log.i(Tag, "onResult：" + text);
        // Empty text, including a null from printResult, is reported as a fixed placeholder rather
        // than skipped.
        if (TextUtils.isEmpty(text)) {
            resultListener.onVoiceResult("空");
        }else {
            resultListener.onVoiceResult(text);
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        Log.i(Tag, "onError：" + speechError);
        mSpeechRecognizer.stopListening();
        // 20006：录音失败
        if (speechError.getErrorCode() == 20006) {
                resultListener.onVoiceResult("启动语音失败，请检查录音权限是否开启");
        } else {
            // Every other error passes the SDK's own description to the listener.
            resultListener.onVoiceResult(speechError.getErrorDescription());
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    private String printResult(RecognizerResult results) {
        // JsonParser turns the raw JSON into plain text; an empty result returns null before the
        // segment map is touched.
        String text = JsonParser.parseIatResult(results.getResultString());
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives an empty string when sn is absent, so all such results share one key
            // and replace each other.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        mIatResults.put(sn, text);

        StringBuilder resultBuffer = new StringBuilder();
        // Stored segments are joined in arrival order; with a for sn 1 and b for sn 2 the returned
        // text is ab.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }
}
