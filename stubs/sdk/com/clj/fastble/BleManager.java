// Stand-in for the FastBle SDK (not served by any registry): the BLE entry point. It reads the
// platform Bluetooth adapter for support/enabled checks, but it reaches no device: a scan starts
// and finishes after the scan time with no device, a connect reports a failure, and every GATT
// operation (notify, indicate, read, write, MTU) reports a failure through its callback. All
// callbacks run on the main thread, as the SDK's do.
// A device stand-in of a test may put a device in reach (addPeripheral): scans then find it, a
// connect to it succeeds with the GATT it gives, MTU and indications succeed, and what the device
// sends comes to the indication callback (indicateFromDevice).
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleManager {

    /** How long a scan runs before it finishes, as the SDK's default scan rule. */
    public static final long DEFAULT_SCAN_TIME = 10000;

    private static BleManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application context;
    private boolean enableLog;
    private int reConnectCount;
    private long reConnectInterval;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private Runnable scanFinish;

    /** A BLE device in reach of the phone, played by a device stand-in. */
    public interface Peripheral {
        /** What the device advertises: its BluetoothDevice, signal and scan record. */
        BleDevice advertisement();

        /** Connects to the device: its GATT, whose writes reach the device. */
        BluetoothGatt connectGatt();
    }

    private final List<Peripheral> peripherals = new ArrayList<>();
    /** Connected devices' GATTs and indication callbacks, by MAC. */
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, BleIndicateCallback> indications = new HashMap<>();

    public synchronized void addPeripheral(Peripheral peripheral) {
        peripherals.add(peripheral);
    }

    public synchronized void removePeripheral(Peripheral peripheral) {
        peripherals.remove(peripheral);
        gatts.remove(peripheral.advertisement().getMac());
    }

    /** The device with this MAC sends data on the characteristic the app indicates. */
    public void indicateFromDevice(final String mac, final byte[] data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BleIndicateCallback callback = indications.get(mac);
                if (callback != null) {
                    callback.onCharacteristicChanged(data);
                }
            }
        });
    }

    private synchronized Peripheral peripheral(BleDevice bleDevice) {
        for (Peripheral peripheral : peripherals) {
            if (bleDevice != null && peripheral.advertisement().getMac().equals(bleDevice.getMac())) {
                return peripheral;
            }
        }
        return null;
    }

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
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
                for (BleDevice device : inReach()) {
                    if (scanCallback == callback) {
                        callback.onScanning(device);
                    }
                }
            }
        });
        scanFinish = new Runnable() {
            @Override
            public void run() {
                finishScan();
            }
        };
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

    private void finishScan() {
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        scanFinish = null;
        scanState = BleScanState.STATE_IDLE;
        if (callback != null) {
            callback.onScanFinished(inReach());
        }
    }

    private synchronized List<BleDevice> inReach() {
        List<BleDevice> devices = new ArrayList<>();
        for (Peripheral peripheral : peripherals) {
            devices.add(peripheral.advertisement());
        }
        return devices;
    }

    /** No device is reachable: the attempt starts and then fails after the connect time-out. */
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
        final Peripheral peripheral = peripheral(bleDevice);
        if (peripheral != null) {
            final BluetoothGatt gatt = peripheral.connectGatt();
            gatts.put(bleDevice.getMac(), gatt);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS);
                }
            });
            return gatt;
        }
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
        return bleDevice != null && gatts.containsKey(bleDevice.getMac());
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        return bleDevice == null ? null : gatts.get(bleDevice.getMac());
    }

    public List<BleDevice> getAllConnectedDevice() {
        return new ArrayList<>();
    }

    public void disconnect(BleDevice bleDevice) {
        if (bleDevice != null) {
            gatts.remove(bleDevice.getMac());
            indications.remove(bleDevice.getMac());
        }
    }

    public void disconnectAllDevice() {
        gatts.clear();
        indications.clear();
    }

    public void destroy() {
        if (scanFinish != null) {
            mainHandler.removeCallbacks(scanFinish);
        }
        scanCallback = null;
        scanFinish = null;
        scanState = BleScanState.STATE_IDLE;
    }

    private static BleException notConnected() {
        return new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!");
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNotifyFailure(notConnected());
            }
        });
    }

    public void indicate(BleDevice bleDevice, String uuidService, String uuidIndicate, final BleIndicateCallback callback) {
        if (callback == null) {
            return;
        }
        if (isConnected(bleDevice)) {
            indications.put(bleDevice.getMac(), callback);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onIndicateSuccess();
                }
            });
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onIndicateFailure(notConnected());
            }
        });
    }

    public boolean removeIndicateCallback(BleDevice bleDevice, String uuidIndicate) {
        return bleDevice != null && indications.remove(bleDevice.getMac()) != null;
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteFailure(notConnected());
            }
        });
    }

    public void read(BleDevice bleDevice, String uuidService, String uuidRead, final BleReadCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReadFailure(notConnected());
            }
        });
    }

    public void setMtu(BleDevice bleDevice, final int mtu, final BleMtuChangedCallback callback) {
        if (callback == null) {
            return;
        }
        if (isConnected(bleDevice)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMtuChanged(mtu);
                }
            });
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSetMTUFailure(notConnected());
            }
        });
    }
}
