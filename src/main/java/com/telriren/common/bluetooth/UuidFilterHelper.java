/*
 * Queues Bluetooth devices and starts an SDP UUID fetch for them one at a time; the caller calls
 * processNext again each time a fetch result arrives, to move on to the next device.
 */
package com.telriren.common.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class UuidFilterHelper {

    private final ArrayList<BluetoothDevice> mDevicesToProcess;

    public UuidFilterHelper() {
        mDevicesToProcess = new ArrayList<BluetoothDevice>();
    }

    /**
     * Returns false once the queue is empty; a device whose fetch fails to start is dropped and
     * the next one is tried at once.
     */
    public boolean processNext() {
        while (mDevicesToProcess.size() != 0) {
            // fetch uuids for the next device if we still have them to process
            if (mDevicesToProcess.remove(0).fetchUuidsWithSdp()) {
                return true;
            }
        }
        return false;
    }

    public boolean reset(ArrayList<BluetoothDevice> devices) {
        mDevicesToProcess.clear();
        for (BluetoothDevice device : devices) {
            mDevicesToProcess.add(device);
        }
        return processNext();
    }

}
