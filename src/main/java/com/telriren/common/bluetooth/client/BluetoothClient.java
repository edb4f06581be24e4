/*
 * Client side of the Bluetooth link. A broadcast receiver collects devices found during discovery
 * and steps UuidFilterHelper through their SDP fetches. connect() tries each UUID in
 * BluetoothServer.CS_UUIDS on a background ConnectThread, and a socket that connects is handed to
 * a BluetoothConnectThread that streams messages back to the listener. Every state change goes
 * through BluetoothClientState, which notifies the same listener. The constructor registers the
 * receiver on an activity, so cleanup() must later get that activity, and send() works only once a
 * connection exists.
 */
package com.telriren.common.bluetooth.client;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.telriren.common.bluetooth.BluetoothConnectThread;
import com.telriren.common.bluetooth.UuidFilterHelper;
import com.telriren.common.bluetooth.client.BluetoothClientState.State;
import com.telriren.common.bluetooth.server.BluetoothServer;
import com.telriren.common.log.CsLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class BluetoothClient implements BluetoothConnectThread.BluetootchConnectThreadListener {

    private final BluetoothClientState mState;
    private final BluetoothClientListener mListener;
    /**
     * Devices are only ever appended, so the list grows across discoveries and every found device
     * is queued for UUID fetching.
     */
    private final ArrayList<BluetoothDevice> mDevices;
    private final UuidFilterHelper mFilterHelper = new UuidFilterHelper();
    /**
     * Assigned on ConnectThread's thread in manageConnectedSocket, and read by callers of send()
     * and cleanup().
     */
    private BluetoothConnectThread mConnectedThread;
    private ConnectThread mConnectThread;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // A receiver registered without a handler runs on the main thread, so all of these
        // branches run there.
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // get the device and add it to the list
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                mDevices.add(device);
                CsLog.log("BT", "BluetoothClient, ACTION_FOUND: " + device.getName() + ". uuids: " + device.getUuids());

                if(mListener != null){
                    mListener.onDeviceFound(device);
                }
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                CsLog.log("BT", "BluetoothClient, action discovery started");
                mState.setState(BluetoothClientState.State.DISCOVERING);
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                CsLog.log("BT", "BluetoothClient, ACTION_DISCOVERY_FINISHED");
                // Starts SDP fetches one device at a time; each ACTION_UUID broadcast below
                // advances to the next device, so the fetches run one after another.
                mFilterHelper.reset(mDevices);
                // Only a DISCOVERING state is reverted, so a CONNECTED state set in the meantime
                // is kept.
                if (mState.getState() == State.DISCOVERING) {
                    mState.setState(State.ENABLED);
                }
            }
            else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                // Even without UUIDs the queue is still advanced below, so one device cannot stall
                // the rest.
                if (uuids == null) {
                    CsLog.log("BT", "BluetoothClient, ACTION_UUIDD: EXTRA_UUI was null for device " + device.getName());
                }
                else {
                    for (Parcelable service : uuids) {
                        CsLog.log("BT", "BluetoothClient, ACTION_UUIDD: " + device.getName() + ". Service: " + service.toString());
                    }
                }

                mFilterHelper.processNext();
            }
        }
    };

    /**
     * This registration is undone only by cleanup(), which must receive this same activity.
     */
    public BluetoothClient(Activity activity, BluetoothClientListener listener) {

        mState = new BluetoothClientState(listener);
        mDevices = new ArrayList<BluetoothDevice>();
        mListener = listener;

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        activity.registerReceiver(mReceiver, filter);
    }

    public static final int REQ_CODE_ENABLE_BT = 100;

    /**
     * Runs on ConnectThread; the new reader thread reports back through this client's
     * onConnectionLost and onMessageReceived.
     */
    private void manageConnectedSocket(BluetoothSocket socket, UUID uuid) throws IOException {
        mConnectedThread = new BluetoothConnectThread(socket, this, uuid);
        mConnectedThread.start();
    }

    /**
     * Threads are cancelled only while they are alive, but the receiver is unregistered every
     * time, so this must be called once for each construction.
     */
    public void cleanup(Activity activity) {

        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }

        if (mConnectThread != null && mConnectThread.isAlive()) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null && mConnectedThread.isAlive()) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        activity.unregisterReceiver(mReceiver);
    }

    /**
     * Any attempt still in progress is cancelled first, so only the newest attempt is tracked; a
     * reader thread that is already connected is left running.
     */
    public void connect(String macAddress) {

        CsLog.log("BT", "Attempting to connect to macAddress " + macAddress);

        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = mBtAdapter.getRemoteDevice(macAddress);
        if (device == null) {
            throw new IllegalArgumentException("macAddress " + macAddress + " not found");
        }

        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
    }

    /**
     * Returns the result of startDiscovery. Success only queues the scan; DISCOVERING is set later
     * by the ACTION_DISCOVERY_STARTED broadcast.
     */
    public boolean discover() {

        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean started = mBtAdapter.startDiscovery();

        if (!started) {
            mState.setState(State.IDLE_FAILED);
        }

        return started;
    }

    /**
     * Returns false only when the device has no adapter. True means either ENABLED was set now or
     * the system prompt was launched, and its answer arrives through onActivityResult.
     */
    public boolean enable(Fragment fragment) {

        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean canEnable = (mBtAdapter != null);
        if (!canEnable) {
            return false;
        }

        // just let the user know if bluetooth was turned on, no need to launch any activities
        if (mBtAdapter.isEnabled()) {
            mState.setState(State.ENABLED);
            return true;
        }

        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        fragment.startActivityForResult(enableBtIntent, REQ_CODE_ENABLE_BT);
        return true;
    }

    public boolean isActivityResultForBtEnable(int requestCode) {
        return requestCode == REQ_CODE_ENABLE_BT;
    }

    public boolean isActivityResultSuccess(int requestCode, int resultCode, Intent data){
        return requestCode == REQ_CODE_ENABLE_BT && resultCode == Activity.RESULT_OK;
    }

    /**
     * Returns true when the request code belongs to this client, after mapping RESULT_OK to
     * ENABLED and any other result, such as a cancel, to IDLE_FAILED.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        CsLog.log("BT", "BluetoothClient, onActivityResult: (%d, %d)", requestCode, resultCode);

        switch (requestCode) {
            case REQ_CODE_ENABLE_BT:

                if (resultCode != Activity.RESULT_OK) {
                    // catch all if anything is not OK
                    mState.setState(State.IDLE_FAILED);
                }
                else {
                    mState.setState(State.ENABLED);
                }

                return true;

            default:
                return false;
        }
    }

    /**
     * Called on the reader thread; going back to ENABLED is how the fragment learns of a
     * disconnect.
     */
    @Override public void onConnectionLost(BluetoothConnectThread bluetoothConnectThread, String reason) {
        CsLog.log("BT", "BluetootClient connection lost. Reason: " + reason);
        mState.setState(BluetoothClientState.State.ENABLED);
    }

    @Override public void onMessageReceived(BluetoothConnectThread bluetoothConnectThread, String message) {
        if(mListener != null){
            mListener.onMessageReceived(message);
        }
    }

    /**
     * mConnectedThread is set only by manageConnectedSocket and cleared by cleanup(), so this
     * needs an open connection.
     */
    public void send(String data) {
        mConnectedThread.write(data);
    }

    private class ConnectThread extends Thread {

        private final BluetoothDevice mDevice;
        /**
         * Volatile because cancel() runs on another thread while run() assigns and uses these
         * fields.
         */
        private volatile BluetoothSocket mSocket = null;
        private volatile boolean mCancelled = false;

        public ConnectThread(BluetoothDevice device) {
            mDevice = device;
        }

        /**
         * Closing the socket makes a blocking connect() in run() throw, which ends that attempt;
         * the flag then stops further UUIDs from being tried.
         */
        public void cancel() {
            mCancelled = true;
            BluetoothSocket socket = mSocket;
            if (socket == null) {
                return;
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * UUIDs are tried in array order and the first that connects wins; if all of them fail,
         * the thread ends with no state change.
         */
        @Override
        public void run() {

            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            // Discovery is cancelled first because the Android Bluetooth API recommends it, since
            // an ongoing scan slows connections.
            mBtAdapter.cancelDiscovery();

            // actually connect to the specified device (try static Telriren server UUIDS)
            for (UUID uuid : BluetoothServer.CS_UUIDS) {
                BluetoothSocket tmp;

                if (mCancelled) {
                    break;
                }

                try {
                    CsLog.log("BT", "BluetoothClient attempting to create socket to uuid: " + uuid.toString());
                    tmp = mDevice.createInsecureRfcommSocketToServiceRecord(uuid);
                    mSocket = tmp;
                    // Rechecked after the socket is assigned, so a cancel() that ran while mSocket
                    // was still null cannot leave this socket connecting.
                    if (mCancelled) {
                        mSocket.close();
                        break;
                    }
                    mSocket.connect();
                    manageConnectedSocket(mSocket, uuid);
                    // CONNECTED is set only after the reader thread has started, so messages can
                    // arrive before listeners see the new state.
                    mState.setState(BluetoothClientState.State.CONNECTED);
                    break;

                } catch (IOException e) {
                    e.printStackTrace();
                    // The failed socket is closed before the loop moves on to the next UUID.
                    try {
                        mSocket.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    continue;
                }
            }
        }
    }

}
