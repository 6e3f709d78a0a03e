/*
 * Wraps a single shared FastBle BleManager to scan for devices whose advertised local name is 24
 * or 25 letters or digits. Each match is keyed by its first 24 characters, which serve as the SN.
 * Its device and in-radiation flag are stored, and every registered listener hears about it with
 * its RSSI. When the scan ends, listeners get the collected SN set. isBleZeroNeedReset reads the
 * flag recorded by the last sighting, so it is only meaningful after a scan has seen that SN.
 * startScan clears the SN set and the device map but keeps the flag map.
 */
package com.syvovio.superapp.binddevice.utils;

import com.syvovio.superapp.SuperApplictacion;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class BleManagerUtils {
    private static BleManagerUtils mInstance;
    public static final String TAG = "BleManagerUtils";
    /**
     * Live set handed out by getSnList and passed to onScanFinished; the next startScan empties
     * this same instance.
     */
    private final Set<String> mSnList = new HashSet<>();
    private final HashMap<String, BleDevice> mDeviceList = new HashMap<>();
    //是否在辐射地，，true表示在
    private final HashMap<String, Boolean> mDevStateMap = new HashMap<>();

    /**
     * Air-conditioner material codes checked by isBleZeroNeedReset.
     */
    private final List<String> Q7ABList = Arrays.asList("8005439", "8005441", "8005443", "8005539");

    public interface BleCallBack {
        void onScanning(String sn, int i);

        void onScanFinished(Set<String> snList);
    }

    private final List<BleCallBack> mLisenter = new ArrayList<>();
    /**
     * 蓝牙广播名为24或25位字母数字，25位时末位表示是否在辐射地
     */
    private final Pattern ssidPattern = Pattern.compile("^[a-zA-Z0-9]{24,25}$");

    /**
     * Only the first call initialises BleManager with the application and turns its logging off;
     * synchronized so only one instance is ever created.
     */
    public static synchronized BleManagerUtils getInstance() {
        if (mInstance == null) {
            mInstance = new BleManagerUtils();
            BleManager.getInstance().init(SuperApplictacion.get());
            BleManager.getInstance().enableLog(false);
        }
        return mInstance;
    }

    public void startScan() {
        mSnList.clear();
        mDeviceList.clear();
        // A running scan is cancelled before scan(mScanCallback) starts a new one, and any
        // exception is only printed.
        try {
            BleScanState scanSate = BleManager.getInstance().getScanSate();
            if (scanSate == BleScanState.STATE_SCANNING)
                BleManager.getInstance().cancelScan();
            HmLogUtil.d(TAG, "开始扫描蓝牙设备");
            BleManager.getInstance().scan(mScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopScan() {
        HmLogUtil.d(TAG, "停止扫描蓝牙设备");
        try {
            // With Bluetooth off it returns without touching the scan state.
            if (!BleManager.getInstance().isBlueEnable()) return;
            BleScanState scanSate = BleManager.getInstance().getScanSate();
            if (scanSate == BleScanState.STATE_SCANNING) {
                BleManager.getInstance().cancelScan();
            }
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
        }
    }

    private final BleScanCallback mScanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {

        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            try {
                String localName = ScanRecordUtils.parseData(bleDevice.getScanRecord()).getLocalName();
                if (ssidPattern.matcher(localName).matches()) {
                    // Example: a 24-character name is stored as is with flag false; 25 characters
                    // ending in "0" store the first 24 with flag true, ending in "1" with flag
                    // false, and any other last character is dropped.
                    if (localName.length() == 24) {
                        HmLogUtil.d(TAG, "24位蓝牙扫描结果: " + localName, " signal: " + bleDevice.getRssi());
                        //不在辐射地
                        addScanBleDevice(localName, bleDevice, false);
                    } else if (localName.length() == 25 && (localName.endsWith("0") || localName.endsWith("1"))) {
                        HmLogUtil.d(TAG, "25位蓝牙扫描结果: " + localName, " signal: " + bleDevice.getRssi());
                        //末位为0表示在辐射地
                        addScanBleDevice(localName.substring(0, 24), bleDevice, localName.endsWith("0"));
                    }
                }
            } catch (Exception e) {
                Kits.ExceptionUtil.handleException(e);
            }
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            // Listeners receive the accumulated mSnList, not FastBle's scanResultList; an
            // exception from one listener skips the rest.
            if (mLisenter.isEmpty()) return;
            try {
                for (BleCallBack callBack : mLisenter) {
                    if (callBack != null) {
                        callBack.onScanFinished(mSnList);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * Repeated advertisements of the same key overwrite the device and flag, so the latest
     * sighting wins, yet each one still notifies listeners.
     */
    private void addScanBleDevice(String key, BleDevice device, boolean isRadiation) {
        mDevStateMap.put(key, isRadiation);
        mDeviceList.put(key, device);
        mSnList.add(key);

        try {
            // An exception thrown by a listener ends the loop, so later listeners miss this
            // device.
            for (int i = 0; i < mLisenter.size(); i++) {
                mLisenter.get(i).onScanning(key, device.getRssi());
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * @param sn     蓝牙设备
     * @param device 已绑定设备
     *               诊断蓝牙是否需要发重置命令，不需要返回false，需要返回true
     *               <p>
     *               仅在辐射地时可能返回true：
     *               a) 冰箱SN版本号<H0909；b) 空调的型号在Q7AB列表中
     */
    public boolean isBleZeroNeedReset(String sn, DeviceInfo device) {
        // An SN never seen has no entry, and the null counts as not in radiation.
        boolean isRadiation = Boolean.TRUE.equals(mDevStateMap.get(sn));
        if (isRadiation) {//在辐射地
            if ("FRIDGE".equals(device.getDy_big_code())) {
                // Takes characters 15 to 19, so sn must be at least 20 long; the comparison is
                // lexicographic, e.g. "H0908" gives true and "h0910" gives false.
                String snVersion = sn.substring(15, 20);
                return snVersion.compareToIgnoreCase("H0909") < 0;
            } else if ("AIRCONDITION".equals(device.getDy_big_code())) {
                return Q7ABList.contains(device.getMaterialCode());
            }
        }
        return false;
    }

    public Set<String> getSnList() {
        return mSnList;
    }

    public HashMap<String, BleDevice> getDeviceList() {
        return mDeviceList;
    }

    /**
     * No duplicate check: a listener added twice is called twice, and each unregister removes one
     * occurrence.
     */
    public void registerLisenter(BleCallBack lisenter) {
        mLisenter.add(lisenter);
    }

    public void unRegisterLisenter(BleCallBack lisenter) {
        mLisenter.remove(lisenter);
    }

    public void enableBle() {
        // The emitter never emits; enableBluetooth runs on an io thread and any result or error is
        // ignored.
        Observable.create(emitter -> BleManager.getInstance().enableBluetooth()).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(obj -> {
                }, throwable -> {
                });
    }

    /**
     * Leaves the SN's entry in mDevStateMap.
     */
    public void removeDev(String snKey) {
        mSnList.remove(snKey);
        mDeviceList.remove(snKey);
    }
}
