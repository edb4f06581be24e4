/*
 * Callbacks from BluetoothClient and BluetoothClientState; they may arrive on background threads
 * as well as on the main thread.
 */
package com.telriren.common.bluetooth.client;

import android.bluetooth.BluetoothDevice;

public interface BluetoothClientListener {
    public void onStateChanged(BluetoothClientState state);
    public void onDeviceFound(BluetoothDevice device);
    public void onMessageReceived(String message);
}
