// Stand-in for the BT OTA library's BleApiConfig (com.quavidex.btota.ble), which no registry serves
// here: the phone's Bluetooth adapter as the BLE side of the speaker sees it. A scan finds the
// adapter's bonded devices (those with a name); a device connects when the adapter knows it.
package com.quavidex.btota.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.quavidex.btota.bean.DeviceScanBean;

import java.util.ArrayList;

public class BleApiConfig {
    private final BluetoothAdapter adapter;

    BleApiConfig(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public ArrayList<DeviceScanBean> scan() {
        ArrayList<DeviceScanBean> found = new ArrayList<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getName() != null) {
                found.add(new DeviceScanBean(device.getName(), device.getAddress()));
            }
        }
        return found;
    }

    /** @return whether the device of this address could be connected */
    public boolean connect(String address) {
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }
}
