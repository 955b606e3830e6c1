/*
 * Pairs a BluetoothDevice with a mutable connected flag; both are plain fields read and replaced
 * through getters and setters, with no checks.
 */
package com.veldador.ifbot.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothBean {
    private BluetoothDevice mBluetoothDevice;

    private boolean mConnect;

    /**
     * The single-argument form marks the device as not connected; use the two-argument form to
     * record an existing connection.
     */
    public BluetoothBean(BluetoothDevice device) {
        mBluetoothDevice = device;
        mConnect = false;
    }

    public BluetoothBean(BluetoothDevice device, boolean connect) {
        mBluetoothDevice = device;
        mConnect = connect;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.mBluetoothDevice = bluetoothDevice;
    }

    public boolean isConnect() {
        return mConnect;
    }

    public void setConnect(boolean connect) {
        this.mConnect = connect;
    }
}
