/*
 * Thin wrapper over WifiManager for listing nearby network names and checking that the phone is on
 * a device hotspot. StartScan requests a scan and snapshots the current results and configured
 * networks. getNetWorkNames reads that snapshot, so StartScan must run first. networkDetect reads
 * live system state and shows a toast for each failure it reports.
 */
package com.syvovio.superapp.ippoperation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class WifiManage {
    private List<ScanResult> scanResultList;
    private List<WifiConfiguration> wifiConfigList;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;

    private Context context;
    public WifiManage(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        this.context = context;
    }

    /** wifi功能是否打开  */
    public boolean getWifiStatus() {
        return wifiManager.isWifiEnabled();
    }

    public void StartScan() {
        // startScan only requests a scan; getScanResults returns whatever results the system
        // already holds, which may be older than this call.
        wifiManager.startScan() ;

        //得到扫描结果
        scanResultList = wifiManager.getScanResults();
        //得到配置好的网络连接
        wifiConfigList = wifiManager.getConfiguredNetworks();
    }

    /** 得到网络列表 */
    public String[] getNetWorkNames() {

        String[] ss = new String[scanResultList.size()];
        List<String> ssidList = new ArrayList<>();
        String ssid = null;

        // Blank SSIDs are skipped and duplicate names are kept, so the result can be shorter than
        // the scan list.
        for(int i = 0 ; i<scanResultList.size();i++){

            ssid = scanResultList.get(i).SSID;

            if(!TextUtils.isEmpty(ssid)){

                ssidList.add(ssid);

            }
        }

        return ssidList.toArray(new String[ssidList.size()]);
    }

    /*  根据返回结果对网络连接状态进行判断
    /*  true 为可以用热点 ，false为不可用热点
    */
    public boolean networkDetect(){

        boolean returnValue = false;
        ConnectivityManager manager = null ;
        boolean isWifiOpen = false;
        boolean isWifiConected = false;
        boolean isMobileNettworkConected = false ;


        WifiManager  mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //判断WIFI是否打开
        isWifiOpen = mWifiManager.isWifiEnabled();


        //判断移动网络是否连接
        manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Missing mobile network info, as on Wi-Fi-only devices, leaves the flag false. The flag
        // is only logged and does not affect the result.
        if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ){
            isMobileNettworkConected = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        }


        Log.i("Check wifistatus", "isMobileNettworkConected:"+isMobileNettworkConected);

        Log.i("Check wifistatus", "isWifiOpen="+isWifiOpen);

        // Wi-Fi off gives false with a toast; Wi-Fi on but not connected gives false with no
        // toast.
        if( isWifiOpen){

            //判断WIFI是否连接
            isWifiConected = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

            if(isWifiConected){

                // getSSID usually wraps the name in double quotes, and those count toward the 24
                // or 26 length, so a 22-character name reads as 24.
                String ssid = mWifiManager.getConnectionInfo().getSSID();

                //根据SSID长度判断是否为设备热点
                if((ssid.length() == 26) || (ssid.length() == 24) ){
                    returnValue = true ;
                }
                else{
                    //客户端弹出提示信息
                    Toast.makeText(context, "未连接设备热点", Toast.LENGTH_SHORT).show();
                    returnValue = false;
                }
            }

        }
        else{
            //客户端弹出提示信息
            Toast.makeText(context, "WIFI未打开，请打开WIFI", Toast.LENGTH_SHORT).show();
        }

        return returnValue ;
    }
}
