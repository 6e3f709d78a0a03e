// Stand-in for the FastBle SDK (not served by any registry): not an SDK class but the device at the
// other end of the radio, for the BleManager stand-in. A peripheral put in reach is seen by scans
// and accepts a connection; it serves the characteristics of its GATT services (a read answers a
// characteristic's value, a write sets it), sends a new value to the subscribers of a
// characteristic (notify) or to the app's indicate subscription (indicate), and drops the link when
// it goes out of reach.
package com.clj.fastble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.clj.fastble.data.BleDevice;

import java.util.UUID;

public class BlePeripheral {

    final BleDevice device;
    final BluetoothGatt gatt;

    /** device: what a scan sees (name, address); gatt: the services it offers once connected. */
    public BlePeripheral(BleDevice device, BluetoothGatt gatt) {
        this.device = device;
        this.gatt = gatt;
    }

    public void comeInReach() {
        BleManager.getInstance().comeInReach(this);
    }

    public void leaveReach() {
        BleManager.getInstance().leaveReach(this);
    }

    /** The device changes a characteristic by itself (a button press...): subscribers hear it. */
    public void notify(String uuidCharacteristic, byte[] value) {
        BleManager.getInstance().changed(this, uuidCharacteristic, value);
    }

    /** The device indicates a value on a characteristic (a reply to what the phone wrote...). */
    public void indicate(String uuidCharacteristic, byte[] value) {
        BleManager.getInstance().indicated(this, uuidCharacteristic, value);
    }

    /** The current value of a characteristic (what the phone last wrote, or the device's own). */
    public byte[] value(String uuidCharacteristic) {
        BluetoothGattCharacteristic c = characteristic(null, uuidCharacteristic);
        return c == null ? null : c.getValue();
    }

    BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
        if (uuidCharacteristic == null || uuidCharacteristic.isEmpty()) {
            return null;
        }
        UUID id = UUID.fromString(uuidCharacteristic);
        for (BluetoothGattService service : gatt.getServices()) {
            if (uuidService == null || service.getUuid().toString().equalsIgnoreCase(uuidService)) {
                BluetoothGattCharacteristic c = service.getCharacteristic(id);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }
}
