// Stand-in for the BT OTA library's BleManager (com.quavidex.btota.ble), which no registry serves
// here: hands out the BLE API, none when the phone has no Bluetooth adapter.
package com.quavidex.btota.ble;

import android.bluetooth.BluetoothAdapter;

public class BleManager {
    private static BleManager instance;
    private BleApiConfig bleApi;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public synchronized BleApiConfig getmBleApi() {
        if (bleApi == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                bleApi = new BleApiConfig(adapter);
            }
        }
        return bleApi;
    }
}
