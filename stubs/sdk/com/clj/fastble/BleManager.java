// Stand-in for the FastBle SDK (not served by any registry): the BLE entry point. It reads the
// platform Bluetooth adapter for support/enabled checks. The only devices it reaches are the
// BlePeripheral stand-ins put in reach: a scan reports them and finishes after the scan time, a
// connect to one succeeds (any other fails after the connect time-out), an MTU request to it
// succeeds, and notify, indicate, read and write act on its characteristics; a connection ends when
// the app disconnects or the device leaves reach. All callbacks run on the main thread, as the
// SDK's do.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {

    /** How long a scan runs before it finishes, as the SDK's default scan rule. */
    public static final long DEFAULT_SCAN_TIME = 10000;

    private static BleManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application context;
    /**
     * Stored but never read: this stub writes no log lines, while the SDK prints its own log
     * output when logging is enabled.
     */
    private boolean enableLog;
    /**
     * The reconnect count and interval are kept but never used: a failed connect here fails once,
     * while the SDK retries a failed connection up to this count, waiting the interval between
     * tries.
     */
    private int reConnectCount;
    private long reConnectInterval;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    /**
     * Kept but never used: no read, write, notify, indicate or MTU request here ever times out,
     * while the SDK fails an operation that gets no answer within this time.
     */
    private int operateTimeout = 5000;

    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private Runnable scanFinish;
    private final List<BleDevice> scanned = new ArrayList<>();

    /** Peripherals in reach and the connected ones with their callbacks, by address; notify and indicate subscriptions, by address/characteristic. */
    private final Map<String, BlePeripheral> inReach = new LinkedHashMap<>();
    private final Map<String, BleGattCallback> connected = new LinkedHashMap<>();
    private final Map<String, BleNotifyCallback> notifying = new LinkedHashMap<>();
    private final Map<String, BleIndicateCallback> indicating = new LinkedHashMap<>();
    /** Raised by destroy(): the callbacks of the links it ended are no longer called. */
    private int epoch;

    public static synchronized BleManager getInstance() {
        if (sInstance == null) {
            sInstance = new BleManager();
        }
        return sInstance;
    }

    public void init(Application app) {
        this.context = app;
    }

    public BleManager enableLog(boolean enable) {
        this.enableLog = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        this.reConnectCount = count;
        this.reConnectInterval = intervalMillis;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        this.splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        this.connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        this.operateTimeout = timeout;
        return this;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isSupportBle() {
        Context ctx = context;
        boolean feature = ctx == null
                || ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return feature && adapter() != null;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /**
     * Starts a scan: onScanStarted on the main thread, then onScanFinished with the devices found
     * (none: no radio is reached) when the scan time is over or the scan is cancelled.
     */
    public void scan(final BleScanCallback callback) {
        if (callback == null) {
            return;
        }
        if (scanState == BleScanState.STATE_SCANNING || !isBlueEnable()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            });
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        scanCallback = callback;
        scanned.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
            }
        });
        for (BlePeripheral p : new ArrayList<>(inReach.values())) {
            seen(p);
        }
        scanFinish = new Runnable() {
            @Override
            public void run() {
                finishScan();
            }
        };
        // The scan length is fixed at DEFAULT_SCAN_TIME here; the SDK takes the scan time-out from
        // the scan rule the app sets with initScanRule.
        mainHandler.postDelayed(scanFinish, DEFAULT_SCAN_TIME);
    }

    public void cancelScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        if (scanFinish != null) {
            mainHandler.removeCallbacks(scanFinish);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishScan();
            }
        });
    }

    /** A running scan hears a peripheral in reach that is not connected (it advertises). */
    private void seen(final BlePeripheral p) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanCallback != null && inReach.get(p.device.getMac()) == p && !connected.containsKey(p.device.getMac())) {
                    scanned.add(p.device);
                    scanCallback.onScanning(p.device);
                }
            }
        });
    }

    private void finishScan() {
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        scanFinish = null;
        scanState = BleScanState.STATE_IDLE;
        if (callback != null) {
            callback.onScanFinished(new ArrayList<>(scanned));
        }
    }

    /**
     * A peripheral in reach accepts: its services are discovered and onConnectSuccess follows.
     * Otherwise the attempt starts and then fails after the connect time-out.
     */
    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (callback == null) {
            return null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        });
        final BlePeripheral p = bleDevice == null ? null : inReach.get(bleDevice.getMac());
        if (p != null) {
            connected.put(p.device.getMac(), callback);
            p.gatt.discoverServices();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectSuccess(bleDevice, p.gatt, BluetoothGatt.GATT_SUCCESS);
                }
            });
            return p.gatt;
        }
        // A single timed-out attempt ends in onConnectFail here; the SDK first retries up to the
        // reconnect count set by setReConnectCount before reporting the failure.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onConnectFail(bleDevice,
                        new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            }
        }, connectOverTime);
        return null;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return peripheral(bleDevice) != null;
    }

    /** The connected peripheral of a device, or null. */
    private BlePeripheral peripheral(BleDevice bleDevice) {
        return bleDevice == null || !connected.containsKey(bleDevice.getMac()) ? null : inReach.get(bleDevice.getMac());
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        BlePeripheral p = peripheral(bleDevice);
        return p == null ? null : p.gatt;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (String mac : connected.keySet()) {
            list.add(inReach.get(mac).device);
        }
        return list;
    }

    /** The app ends the link: onDisConnected(true, ...) follows, unless destroy() came first. */
    public void disconnect(BleDevice bleDevice) {
        BlePeripheral p = peripheral(bleDevice);
        if (p != null) {
            dropLink(p, true);
        }
    }

    public void disconnectAllDevice() {
        for (String mac : new ArrayList<>(connected.keySet())) {
            dropLink(inReach.get(mac), true);
        }
    }

    void comeInReach(BlePeripheral p) {
        inReach.put(p.device.getMac(), p);
        if (scanState == BleScanState.STATE_SCANNING) {
            seen(p);
        }
    }

    /** The device goes out of range: a connection to it drops (onDisConnected(false, ...)). */
    void leaveReach(BlePeripheral p) {
        if (connected.containsKey(p.device.getMac())) {
            dropLink(p, false);
        }
        inReach.remove(p.device.getMac());
    }

    private void dropLink(final BlePeripheral p, final boolean active) {
        final String mac = p.device.getMac();
        final BleGattCallback callback = connected.remove(mac);
        final int epochNow = epoch;
        for (String key : new ArrayList<>(notifying.keySet())) {
            if (key.startsWith(mac + "/")) {
                notifying.remove(key);
            }
        }
        for (String key : new ArrayList<>(indicating.keySet())) {
            if (key.startsWith(mac + "/")) {
                indicating.remove(key);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (epoch == epochNow) {
                    callback.onDisConnected(active, p.device, p.gatt, 0);
                }
            }
        });
    }

    void changed(BlePeripheral p, String uuidCharacteristic, final byte[] value) {
        final android.bluetooth.BluetoothGattCharacteristic c = p.characteristic(null, uuidCharacteristic);
        final BleNotifyCallback callback = notifying.get(p.device.getMac() + "/" + uuidCharacteristic.toLowerCase());
        if (c == null) {
            return;
        }
        c.setValue(value);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCharacteristicChanged(value);
                }
            });
        }
    }

    /** The device indicates a value on a characteristic: the app's indicate subscription hears it. */
    void indicated(BlePeripheral p, String uuidCharacteristic, final byte[] value) {
        final String key = p.device.getMac() + "/" + uuidCharacteristic.toLowerCase();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BleIndicateCallback callback = indicating.get(key);
                if (callback != null) {
                    callback.onCharacteristicChanged(value);
                }
            }
        });
    }

    public void destroy() {
        if (scanFinish != null) {
            mainHandler.removeCallbacks(scanFinish);
        }
        scanCallback = null;
        scanFinish = null;
        scanState = BleScanState.STATE_IDLE;
        // every link ends, and no callback of an earlier link is called any more
        epoch++;
        connected.clear();
        notifying.clear();
        indicating.clear();
    }

    private static BleException notConnected() {
        return new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!");
    }

    public void notify(final BleDevice bleDevice, final String uuidService, final String uuidNotify, final BleNotifyCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BlePeripheral p = peripheral(bleDevice);
                if (p == null || p.characteristic(uuidService, uuidNotify) == null) {
                    callback.onNotifyFailure(notConnected());
                    return;
                }
                notifying.put(p.device.getMac() + "/" + uuidNotify.toLowerCase(), callback);
                callback.onNotifySuccess();
            }
        });
    }

    public void indicate(final BleDevice bleDevice, final String uuidService, final String uuidIndicate, final BleIndicateCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BlePeripheral p = peripheral(bleDevice);
                if (p == null || p.characteristic(uuidService, uuidIndicate) == null) {
                    callback.onIndicateFailure(notConnected());
                    return;
                }
                indicating.put(p.device.getMac() + "/" + uuidIndicate.toLowerCase(), callback);
                callback.onIndicateSuccess();
            }
        });
    }

    public boolean removeIndicateCallback(BleDevice bleDevice, String uuidIndicate) {
        return bleDevice != null && uuidIndicate != null
                && indicating.remove(bleDevice.getMac() + "/" + uuidIndicate.toLowerCase()) != null;
    }

    public void write(final BleDevice bleDevice, final String uuidService, final String uuidWrite, final byte[] data, final BleWriteCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BlePeripheral p = peripheral(bleDevice);
                android.bluetooth.BluetoothGattCharacteristic c = p == null ? null : p.characteristic(uuidService, uuidWrite);
                if (c == null) {
                    callback.onWriteFailure(notConnected());
                    return;
                }
                c.setValue(data);
                // One packet is always reported and splitWriteNum is ignored; the SDK splits data
                // longer than one packet into packets of splitWriteNum bytes and calls
                // onWriteSuccess once per packet with its index and the total.
                callback.onWriteSuccess(1, 1, data);
            }
        });
    }

    public void read(final BleDevice bleDevice, final String uuidService, final String uuidRead, final BleReadCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BlePeripheral p = peripheral(bleDevice);
                android.bluetooth.BluetoothGattCharacteristic c = p == null ? null : p.characteristic(uuidService, uuidRead);
                if (c == null || c.getValue() == null) {
                    callback.onReadFailure(notConnected());
                    return;
                }
                callback.onReadSuccess(c.getValue());
            }
        });
    }

    public void setMtu(final BleDevice bleDevice, final int mtu, final BleMtuChangedCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (peripheral(bleDevice) == null) {
                    callback.onSetMTUFailure(notConnected());
                    return;
                }
                // The requested MTU is echoed back as given; the SDK reports the value the device
                // agreed to in its MTU exchange.
                callback.onMtuChanged(mtu);
            }
        });
    }
}
