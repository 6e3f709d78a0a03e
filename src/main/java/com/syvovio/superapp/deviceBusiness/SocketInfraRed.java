/*
 * Maps a hex-encoded radio-frequency code to an infrared code using three JSON asset tables, which
 * the constructor loads once. getInfraCode asks getMatchIndex for the closest auto-match entry:
 * each entry's hex code is turned into bytes by str2Bytes and scored against the input by dice,
 * and the best-scoring entry is kept. If an entry scores at least 0.85, its brand and id pick an
 * entry in the index table, whose value is a position in the infrared code array. Lookups only
 * read the three arrays after construction.
 */
package com.syvovio.superapp.deviceBusiness;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class SocketInfraRed {
    final String auto_matchfileName = "auto_match.json";//存储射频CODE
    final String index_tablefileName = "index_table.json";//红外品牌节点号
    final String ircode_tablejsonfileName = "ircode_table.json";// 对应节点号的红外码
    JSONArray autMatch;
    JSONArray index;
    JSONArray ircode;

    public SocketInfraRed(Context context) {
        byte[] autobuffer = getAssetFileByte(auto_matchfileName, context);
        byte[] indexbuffer = getAssetFileByte(index_tablefileName, context);
        byte[] ircodebuffer = getAssetFileByte(ircode_tablejsonfileName, context);

        try {
            autMatch = JSONArray.parseArray(new String(autobuffer, "utf-8"));
            index = JSONArray.parseArray(new String(indexbuffer, "utf-8"));
            ircode = JSONArray.parseArray(new String(ircodebuffer, "utf-8"));
			Log.d("aa",autMatch.getJSONObject(0).toString());
			Log.d("aa",index.getJSONObject(0).toString());
			Log.d("aa",ircode.getJSONObject(0).toString());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得某个品牌的某个指令的红外code
     * @param src 射频code
     * @return 红外code，匹配不成功时为null
     */
    public String getInfraCode(String src) {
        int indxt = getMatchIndex(src);
		String s;
		if(indxt<0) {
			s = null;
		}
		else {
			JSONObject obj = autMatch.getJSONObject(indxt);
			int brand = obj.getInteger("brand");
			int id = obj.getInteger("id");
			// brand is 1-based, so brand 3 reads index entry 2; id indexes that brand's code array
			// directly, and its value indexes ircode.
			int irIndex = index.getJSONObject(brand - 1).getJSONArray("code").getJSONObject(id).getInteger("value");
			s = ircode.getString(irIndex);
		}
        return s;
    }

    /**
     * @param src 射频code
     * @return 数据库所在的数组中的 key
     */
    private int getMatchIndex(String src) {
        byte[] d2 = str2Bytes(src);
        int maxInde = 0;
        double match = 0.0;
        for (int i = 0; i < autMatch.size(); i++) {
            byte[] d1 = str2Bytes(autMatch.getJSONObject(i).getString("code"));
            double t_match = dice(d2, d1);
            // A strict comparison means that, on a tie, the earlier entry is kept.
            if (t_match > match) {
                maxInde = i;
            }
            if (t_match > match) {
                match = t_match;
            }
            // An exact match ends the scan at once, so later entries are never scored.
            if (match == 1.0) {
                return i;
            }
        }
        // For example, 17 of 20 bytes within tolerance gives 0.85 and is accepted, while 16 of 20
        // gives 0.8 and returns -1.
        if(match<0.85){
            maxInde =-1;// 匹配度低于85%则匹配不成功
        }
        Log.e("InfraRed", "the maxInde " + maxInde + "/" + match );
        return maxInde;
    }

    public byte[] getAssetFileByte(String fileName, Context context) {
        InputStream in = null;
        byte[] buffer = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read. Any exception
            // leaves the buffer null.
            int length = in.available();
            buffer = new byte[length];
            in.read(buffer);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static byte[] str2Bytes(String hexString) {

        if (TextUtils.isEmpty(hexString))
            return null;
        String upperString = hexString.toUpperCase(Locale.getDefault());
        // Integer division drops a trailing odd character, so "1A3" yields the single byte 0x1A.
        int length = upperString.length() / 2;
        char[] hexChars = upperString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // For example, "1A" gives 1 << 4 | 10 = 26.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 逐字节比较两组数据，差值小于20的字节视为相同，返回相同字节所占比例
     */
    public static double dice(byte[] d1, byte[] d2) {
        int len, m = 0;
        // Only the length of the shorter array is compared, so extra bytes in the longer one are
        // ignored.
        if (d1.length > d2.length) {
            len = d2.length;
        } else {
            len = d1.length;
        }
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so 0x7F (127) and 0x80 (-128) differ by 255 and do not count as
            // the same, while 10 and 25 differ by 15 and do.
            if (Math.abs(d1[i] - 0.0 - d2[i] - 0.0) < 20)
                m++;
        }
        return ((double) m / len);

    }
}
