// Stand-in for the BT OTA library's ConnectPresenter (com.quavidex.btota.presenter), which no
// registry serves here: scans and connects through BleApiConfig and reports to the main screen. A
// scan reports what it found (notifyScanAdapterDataChange); a connect reports connectDeviceSuccess
// or connectDeviceFail.
package com.quavidex.btota.presenter;

import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.btota.ble.BleApiConfig;

public class ConnectPresenter {
    private final MainActivity view;
    private final BleApiConfig bleApi;
    private boolean scanning;

    public ConnectPresenter(MainActivity view, BleApiConfig bleApi) {
        this.view = view;
        this.bleApi = bleApi;
    }

    public void startScan() {
        scanning = true;
        view.notifyScanAdapterDataChange(bleApi.scan());
    }

    public void stopScan() {
        scanning = false;
    }

    public void connectDevice(String address) {
        if (bleApi.connect(address)) {
            view.connectDeviceSuccess(address);
        } else {
            view.connectDeviceFail();
        }
    }
}
