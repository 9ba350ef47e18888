package com.quavidex.alicsmart.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's Bluetooth.
 */
public class BleUtils {

    /** @return the phone's Bluetooth adapter, null when it has none */
    public static BluetoothAdapter getBleAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
