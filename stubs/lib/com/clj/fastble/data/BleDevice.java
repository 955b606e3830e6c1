// Stand-in for the FastBle library's scanned device: the Android device and its advertised name.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;
    private final String name;

    /**
     * Takes the name as given; FastBle reads the device's name.
     */
    public BleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getKey() {
        return name + getMac();
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
