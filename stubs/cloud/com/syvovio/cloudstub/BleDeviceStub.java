/*
 * STAND-IN FOR A GEN-3 DEVICE PAIRED OVER BLE. Not the maker's firmware and not part of the app:
 * for tests under Robolectric. It is a com.clj.fastble.BlePeripheral put in reach of the FastBle
 * stand-in: it advertises its SN as its local name, and once connected offers a GATT (Robolectric's)
 * with the pairing service 000018aa-... and its write/indicate characteristic 00002aaa-....
 *
 * What the app writes there is the same pairing data as on the soft-AP (read by
 * ApDeviceStub.pairingData). A valid write is answered with an indication longer than 4 bytes
 * (the device has the data); then, when the SSID and password are those of its router, the
 * device comes online at the cloud stand-in and indicates the 4-byte status [0x20, 0, 0, 6]
 * ("connected to the server, online"); with others it indicates [0x30, 0, 0, 8] (authentication
 * failed, wrong password) and stays offline.
 */
package com.syvovio.cloudstub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.clj.fastble.BlePeripheral;
import com.clj.fastble.data.BleDevice;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class BleDeviceStub implements AutoCloseable {

    private static final UUID SERVICE = UUID.fromString("000018aa-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("00002aaa-0000-1000-8000-00805f9b34fb");

    private final CloudStub cloud;
    private final String sn;
    private final String routerSsid;
    private final String routerPassword;
    private final BlePeripheral peripheral;
    private volatile String receivedSsid;

    private BleDeviceStub(CloudStub cloud, String sn, String mac, String routerSsid, String routerPassword) {
        this.cloud = cloud;
        this.sn = sn;
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        byte[] name = sn.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 2, name.length);
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = org.robolectric.shadow.api.Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                written(characteristic.getValue());
            }
        });
        peripheral = new BlePeripheral(new BleDevice(device, -50, record, 0), gatt);
    }

    /** A device with this SN and MAC in reach of the phone, which can join the router with this SSID and password. */
    public static BleDeviceStub start(CloudStub cloud, String sn, String mac, String routerSsid, String routerPassword) {
        BleDeviceStub stub = new BleDeviceStub(cloud, sn, mac, routerSsid, routerPassword);
        stub.peripheral.comeInReach();
        return stub;
    }

    /** The SSID the app wrote, or null while no valid write came. */
    public String receivedSsid() {
        return receivedSsid;
    }

    private void written(byte[] data) {
        String[] wifi;
        try {
            wifi = ApDeviceStub.pairingData(sn, data);
        } catch (Exception e) {
            wifi = null;
        }
        if (wifi == null) {
            return;
        }
        String uuid = CHARACTERISTIC.toString();
        peripheral.indicate(uuid, new byte[] {0x04, 0x00, 0x00, 0x00, 0x00, 0x00});
        if (receivedSsid != null) {
            return; // the app writes the same data again: answered once
        }
        receivedSsid = wifi[0];
        if (routerSsid.equals(wifi[0]) && routerPassword.equals(wifi[1])) {
            cloud.setDeviceOnline(sn, true);
            peripheral.indicate(uuid, new byte[] {0x20, 0x00, 0x00, 0x06});
        } else {
            peripheral.indicate(uuid, new byte[] {0x30, 0x00, 0x00, 0x08});
        }
    }

    @Override
    public void close() {
        peripheral.leaveReach();
    }
}
