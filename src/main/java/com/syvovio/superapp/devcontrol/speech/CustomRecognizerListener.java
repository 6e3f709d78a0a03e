package com.syvovio.superapp.devcontrol.speech;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

//自定义 RecognizerListener
public abstract class CustomRecognizerListener implements RecognizerListener {
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Subclasses get the concatenated text of every result piece received so far in the
     * current session through onResultString.
     */
    public CustomRecognizerListener() {

    }

    public abstract void onResultString(String printResult);


    /**
     * 返回结果
     */
    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        // Both calls store the same sn key, so the map ends up the same as after a single call.
        printResult(results);
        String printResult = printResult(results);
        if (printResult != null) {
            onResultString(printResult);
        }
        if (isLast) {
            mIatResults.clear();
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        System.out.println("onEvent-----------" + eventType + "---" + arg1 + "---" + arg2 + "---");
    }


    private String printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable JSON gives null, and then onResultString is not called.
            return null;
        }

        // Keyed by sn, so a piece sent again replaces its earlier text. LinkedHashMap keeps
        // arrival order for the join. onResult clears the map after the last piece of a session.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }
}
