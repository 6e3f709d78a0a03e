/*
 * Holds one BLE GATT client as a singleton bound to the application context and the default
 * adapter. A legacy LE scan callback waits for a device with a given name, stops scanning, pauses
 * 100 ms and connects with mConnectCallBack. Once connected it discovers services, then picks the
 * notify and write characteristics and keeps the gatt handle. It enables notifications locally and
 * on the peripheral through the descriptor. When that descriptor write succeeds it sends a
 * two-byte zero payload. These callbacks share notifyCharacteristic, writeCharacteristic and
 * mBluetoothGatt, and on disconnect the client is closed and the listener told.
 */
package com.syvovio.superapp.binddevice.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.SystemClock;

import com.hm.logutil.HmLogUtil;

import java.util.UUID;

public class BluetoothLEManager {

    private static final String TAG = "BluetoothLEManager";

    private static BluetoothLEManager mInstance;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Set from the first getInstance call; contexts passed to later calls are ignored.
     */
    private static Context mContext;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Null on hardware without a Bluetooth adapter.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothLisenter mBluetoothLisenter;

    private BluetoothLEManager() {
    }

    public void setBluetoothLisenter(BluetoothLisenter listener) {
        this.mBluetoothLisenter = listener;
    }


    public synchronized static BluetoothLEManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BluetoothLEManager();
            // Keeping the application context stops the long-lived singleton from holding an
            // activity.
            mContext = context.getApplicationContext();
        }
        return mInstance;
    }

    private boolean bluetoothEnabled() {
        return mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled();
    }

    //开始扫描
    private void startScan() {
        mBluetoothAdapter.startLeScan(mScanCallBack);
    }

    //停止扫描
    private void stopScan() {
        mBluetoothAdapter.stopLeScan(mScanCallBack);
    }

    /**
     * Disconnect is issued before close, and each step has its own null check.
     */
    private void disConnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }

        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
    }

    public interface BluetoothLisenter {
        void connectStep();

        void connectSuccess();

        void disConnect();
    }

    //扫描回调
    private BluetoothAdapter.LeScanCallback mScanCallBack = (device, rssi, scanRecord) -> {
        //目标设备广播的名称
        if ("目标设备名称".equals(device.getName())) {
            stopScan();//停止搜索
            // Blocks the scan callback thread for 100 ms between stopping the scan and connecting;
            // autoConnect false asks for a direct connection.
            SystemClock.sleep(100);
            device.connectGatt(mContext, false, this.mConnectCallBack);
        }
    };

    //连接回调
    private final BluetoothGattCallback mConnectCallBack = new BluetoothGattCallback() {

        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery starts only once connected. On disconnect the client is closed.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Attempts to discover services after successful connection.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Releases the client; the mBluetoothGatt field still refers to it afterwards.
                gatt.close();
                if (mBluetoothLisenter != null) {
                    mBluetoothLisenter.disConnect();
                }
            }
        }

        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            HmLogUtil.d(TAG, "onCharacteristicWrite: 发送蓝牙命令成功");
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Two bytes, both zero by Java default initialisation.
                byte[] nullData = new byte[2];
                sendData(nullData);
            }
        }

        private void sendData(byte[] nullData) {
            // Both fields are set only in onServicesDiscovered, so before that the write is
            // silently skipped.
            if (writeCharacteristic != null && mBluetoothGatt != null) {
                //写数据
                writeCharacteristic.setValue(nullData);
                mBluetoothGatt.writeCharacteristic(writeCharacteristic);
            }
        }

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            //获取所有service
            gatt.getServices();

            //通过蓝牙模块提供的负责通信的UUID字符串搜索服务
            BluetoothGattService service = gatt.getService(UUID.fromString("蓝牙模块提供的负责通信的UUID字符串"));

            //获取notify和write特征值
            notifyCharacteristic = service.getCharacteristic(UUID.fromString("notify uuid"));

            writeCharacteristic = service.getCharacteristic(UUID.fromString("write uuid"));
            // Kept so sendData can write outside this callback.
            mBluetoothGatt = gatt;

            //启动接收数据的通道
            gatt.setCharacteristicNotification(notifyCharacteristic, true);
            //设置描述符的启用通知值
            BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Android runs one GATT operation at a time, so the first data write waits for this
            // write to complete in onDescriptorWrite.
            gatt.writeDescriptor(descriptor);
        }

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
        }
    };
}
