package com.telriren.common.bluetooth.server;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

import com.telriren.common.bluetooth.BluetoothConnectThread;
import com.telriren.common.log.CsLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Bluetooth server for the TelriRen app. It advertises a service, accepts RFCOMM connections
 * from clients and broadcasts messages to all connected clients.
 */
public class BluetoothServer implements BluetoothConnectThread.BluetootchConnectThreadListener {

    /**
     * The client-side request code for bluetooth discoverability.
     */
    public static final int REQ_CODE_ENABLE_DISCOVERABLE = 201;

    /**
     * The total pile of TelriRen UUIDs that we have at our disposal. Once UUIDs have been
     * released, they can be re-used again.
     */
    public static final UUID CS_UUIDS[] = {
        UUID.fromString("1deb2bc0-5c74-11e3-949a-0800200c9a66"),
        UUID.fromString("1deb2bc0-5c74-11e3-949a-0800200c9a67"),
        UUID.fromString("1deb2bc0-5c74-11e3-949a-0800200c9a68"),
        UUID.fromString("1deb2bc0-5c74-11e3-949a-0800200c9a69"),
        UUID.fromString("1deb2bc0-5c74-11e3-949a-0800200c9a70"),
        UUID.fromString("1deb2bc0-5c74-11e3-949a-0800200c9a71"),
        UUID.fromString("1deb2bc0-5c74-11e3-949a-0800200c9a72"),
    };

    /**
     * Shared by every BluetoothServer in the process. With seven UUIDs, at most seven clients can
     * hold one at a time. A UUID stays taken from its accept until onConnectionLost returns it.
     */
    public static UuidPool sUuidPool = new UuidPool(CS_UUIDS);

    /**
     * Thread that listens for incoming connections from clients.
     */
    private AcceptThread mAcceptThread;

    /**
     * The listener to get callbacks on state changes.
     */
    private final BluetoothServerListener mListener;

    /**
     * Whether the device is in discoverable mode.
     */
    private boolean mIsDiscoverable = false;

    /**
     * The name of the server. Any Bluetooth device that connects to us will see this as the name of
     * our server.
     */
    private final String mServerName;

    /**
     * The state of the Bluetooth server. Maintains the state of the connections etc.
     */
    private final BluetoothServerState mState;

    /**
     * Receiver for framework Bluetooth messages.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only scan-mode changes are acted on. The discovery started and finished actions
            // registered in the constructor reach this receiver and are ignored.
            if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(intent.getAction())) {
                // -1 is used when the extra is absent. It matches no scan mode, so it counts as
                // not discoverable and selects no case in setStateForAcceptDiscoverable.
                int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1);
                int currState = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);

                mIsDiscoverable = currState == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;

                // Starting the thread before computing the state lets the isAlive check below see
                // the new thread, so a discoverable change reports ACCEPTING_DISCOVERABLE rather
                // than IDLE.
                if (mIsDiscoverable) {
                    startAccepting();
                }
                // A live accept thread means we are listening, so the scan mode decides the state.
                // Otherwise the state drops to IDLE.
                setStateForAcceptDiscoverable(
                        currState, mAcceptThread != null && mAcceptThread.isAlive());

                CsLog.log("BT", "scan mode changed from (%d) to (%d)", prevState, currState);
            }
        }
    };

    /**
     * Constructor.
     *
     * @param activity Activity which instantiated the BTServer.
     * @param serverName name of the server (how clients see it).
     * @param listener listener for notifications.
     */
    public BluetoothServer(Activity activity, String serverName,
        BluetoothServerListener listener) {

        mState = new BluetoothServerState(listener);
        mListener = listener;
        mServerName = serverName;

        // Listen for scan mode and discovery events.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered on this activity. cleanup must be given the same activity to unregister it.
        activity.registerReceiver(mReceiver, filter);
    }

    /**
     * Change the state of the server. This involves changing the state variable in BTServerState
     * and firing the change event.
     */
    private void changeState(BluetoothServerState.State state) {
        mState.setState(state);
    }

    /**
     * A Bluetooth connection is successfully established! Starts the connection thread and
     * registers the client.
     *
     * @param socket BT socket that represents the connection.
     * @param uuid UUID we used for the connection.
     */
    private void manageConnectedSocket(BluetoothSocket socket, UUID uuid) {
        try {
            // The thread is started before it is registered, so a lost connection can be reported
            // for a thread not yet in the map. Removing an absent key from the HashMap does
            // nothing. If the constructor throws, the client is never registered.
            BluetoothConnectThread thread = new BluetoothConnectThread(socket, this, uuid);
            thread.start();

            mState.addClientConnection(thread, socket);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the state for the given scan mode. If acceptDiscoverable is true, then the BT scan mode
     * is taken into account when determining the state; otherwise the state becomes idle.
     */
    private void setStateForAcceptDiscoverable(
        int currState, boolean acceptDiscoverable) {

        // The accept thread is running, so we are listening for connections.
        if (acceptDiscoverable) {

            // Scan modes other than these three leave the state unchanged.
            switch (currState) {
                // Cancelling closes the server socket, which makes the blocked accept throw. The
                // accept thread then reports IDLE_FAILED and finally IDLE.
                case BluetoothAdapter.SCAN_MODE_NONE:

                    // Kill whatever is trying to connect.
                    mAcceptThread.cancel();
                    changeState(BluetoothServerState.State.IDLE);
                    break;

                case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                    changeState(BluetoothServerState.State.ACCEPTING_NOT_DISCOVERABLE);
                    break;

                case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                    changeState(BluetoothServerState.State.ACCEPTING_DISCOVERABLE);
                    break;
            }

            // Not accepting, so we are idle.
        } else {
            changeState(BluetoothServerState.State.IDLE);
        }
    }

    /**
     * Start accepting connections. *MUST* be called on the main thread!
     */
    private void startAccepting() {
        // Called from the scan-mode receiver and from makeDiscoverable, both on the main thread.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // Check if device supports Bluetooth. If not, then we can't be discoverable.
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        // When called from makeDiscoverable before the user has answered, this usually returns
        // here. The scan-mode broadcast that follows a granted request starts the thread instead.
        if (adapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            return;
        }

        // Get ready to accept connections, but only if we aren't already accepting them. We check
        // this by whether the accept thread is already running. *This requires that this method be
        // called from the UI thread*, otherwise we have a race condition with isAlive, where we
        // might have two accept threads running!
        if (mAcceptThread == null || !mAcceptThread.isAlive()) {

            CsLog.log("BT", "BluetoothServer, startAccepting() starting the accept thread");
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
    }

    /**
     * Broadcast a message to all clients.
     */
    public void broadcast(String message) {
        // Writes to every registered connection thread. With no clients, nothing is sent.
        for (BluetoothConnectThread thread : mState.getThreads()) {
            thread.write(message);
        }
    }

    /**
     * Cleanup all resources, unregister the receiver, and stop any threads.
     *
     * @param activity Activity that instantiated this server.
     */
    public void cleanup(Activity activity) {
        // A null activity skips unregistering the receiver, but the threads are still stopped.
        if (activity != null) {
            activity.unregisterReceiver(mReceiver);
        }

        if (mAcceptThread != null) {
            // Closing the server socket unblocks accept, so the accept thread exits on its own.
            mAcceptThread.cancel();
            mAcceptThread = null;
        }

        for (BluetoothConnectThread thread : mState.getThreads()) {
            thread.cancel();
        }
    }

    /**
     * Returns if the device is currently discoverable (presumably set via the system activity).
     */
    public boolean isDiscoverable() {
        return mIsDiscoverable;
    }

    /**
     * Request that the system make the current device discoverable. We send an activity intent to
     * <b>request</b> making the device discoverable. This means that at the time this method
     * returns, the device may very well not be discoverable, <b>because the user may say no.</b>
     *
     * @param fragment Fragment that will initiate the activity.
     * @param durationSec Number of seconds device should be discoverable.
     */
    public boolean makeDiscoverable(Fragment fragment, int durationSec) {

        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, durationSec);
        fragment.startActivityForResult(intent, REQ_CODE_ENABLE_DISCOVERABLE);
        // This state holds only until the scan-mode broadcast or onActiviyResult replaces it.
        changeState(BluetoothServerState.State.ENABLING_DISCOVERABLE);

        // We already assume the user will say yes.
        startAccepting();
        // Always true, whatever the user later answers.
        return true;
    }

    /**
     * Method for client to pass in onActivityResult so that the BTServer can sync its state with
     * the system.
     */
    public void onActiviyResult(int requestCode, int resultCode, Intent intent) {
        CsLog.log("BT", "BluetoothServer, onActivityResult: (%d, %d)", requestCode, resultCode);

        // If the user cancels, we need to update our state to show we aren't discoverable anymore.
        if (requestCode == REQ_CODE_ENABLE_DISCOVERABLE && resultCode == Activity.RESULT_CANCELED) {
            // Only a cancel of our own request changes the state here. A granted request is picked
            // up through the scan-mode broadcast.
            changeState(BluetoothServerState.State.IDLE_FAILED);
        }
    }

    /**
     * Called when we lose connection to the client.
     *
     * @param thread Thread related to the disconnect.
     * @param message Message describing details, can be empty.
     */
    @Override
    public void onConnectionLost(BluetoothConnectThread thread, String message) {
        // Returning the UUID lets the accept loop hand it to the next client.
        sUuidPool.returnUsedUuid(thread.getUuid());
        mState.removeClientConnection(thread);
        CsLog.log("BT", "BluetootClient connection lost. Reason: " + message);
    }

    /**
     * Receives a message on a thread from the client. This method might be called on a non-main
     * thread.
     *
     * @param message Message string received by the client.
     * @param thread Thread that it was received on.
     */
    @Override
    public void onMessageReceived(BluetoothConnectThread thread, String message) {
        // Runs on whichever thread reports the message, so the listener must switch threads itself
        // before touching views.
        if (mListener != null) {
            mListener.onMessageReceived(message);
        }
    }

    /**
     * Simply listen to and manage incoming RFCOMM connections.
     */
    private class AcceptThread extends Thread {

        /**
         * Socket used for listening on. We keep a class-level reference so that we can kill this
         * socket if it is still alive when the thread dies.
         */
        BluetoothServerSocket mServerSocket;

        /**
         * Cancel (close the socket). This should be called if you want the thread to die.
         */
        public void cancel() {
            // Closing from another thread makes a blocked accept throw IOException, which ends
            // run.
            try {
                if (mServerSocket != null) {
                    mServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Thread entry point. Repeatedly creates a BT server socket and accepts a connection on it.
         */
        @Override
        public void run() {

            // Note: at this point, we already know the device supports Bluetooth!
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothSocket socket = null;
            UUID uuid = null;
            // The state is reported as soon as the thread starts, using the current scan mode.
            // true is passed because this thread is itself the one accepting.
            setStateForAcceptDiscoverable(mBluetoothAdapter.getScanMode(), true);

            // Keep listening until an exception occurs or the pool runs out of UUIDs.
            try {

                // Try listening forever while there are still UUIDs in the pool.
                while (!sUuidPool.isEmpty()) {

                    // Get a free UUID.
                    uuid = sUuidPool.getFreeUuid();
                    // Each client gets its own UUID and server socket, all under the same service
                    // name. After seven accepts the pool is empty and the loop ends.
                    mServerSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(
                        mServerName, uuid);

                    // This is a blocking call.
                    socket = mServerSocket.accept();
                    // The connection keeps its socket; this UUID's listening socket and service
                    // record are no longer needed.
                    mServerSocket.close();
                    CsLog.log("BT", "Accepted a connection");

                    // If a socket was collected, manage it. In the current implementation, we
                    // keep looping forever, so we are always listening. We rely on the user
                    // having restricted the time they will be listening
                    if (socket != null) {
                        // The UUID stays in use for as long as this connection lives.
                        manageConnectedSocket(socket, uuid);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();

                // The UUID we were listening on never got a connection, so give it back.
                if (uuid != null) {
                    sUuidPool.returnUsedUuid(uuid);
                }
                // The listener sees IDLE_FAILED first and then IDLE from the end of run.
                changeState(BluetoothServerState.State.IDLE_FAILED);
            }

            // If we break out of here, we know we can't connect anymore anyway.
            try {
                // Only the most recent server socket is held, so only that one is closed here.
                if(mServerSocket != null) {
                    mServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Every exit from run ends in IDLE, including after IDLE_FAILED.
            changeState(BluetoothServerState.State.IDLE);
        }
    }

    /**
     * Handles the pool of UUIDs we have to us.
     */
    private static class UuidPool {

        private ArrayList<UUID> mFree = new ArrayList<UUID>();
        private ArrayList<UUID> mInUse = new ArrayList<UUID>();

        public UuidPool(UUID[] uuids) {
            int numStrings = uuids.length;
            for (int i = 0; i < numStrings; i++) {
                mFree.add(uuids[i]);
            }
        }

        /**
         * Synchronized because the accept thread takes UUIDs while connection callbacks return
         * them from other threads.
         */
        public synchronized UUID getFreeUuid() {
            if (mFree.size() <= 0) {
                // Callers test isEmpty first. Reaching this point means the pool was drained
                // between the check and the take.
                throw new IllegalArgumentException(
                    "The pool is empty. Please be sure you are checking isEmpty()");
            }
            // Taken from the head, and returned UUIDs go to the tail, so the longest-free UUID is
            // reused first.
            UUID uuid = mFree.remove(0);
            mInUse.add(uuid);
            return uuid;
        }

        public synchronized boolean isEmpty() {
            return mFree.size() == 0;
        }

        /**
         * There is no check that the UUID was taken. Each call appends it to the free list.
         */
        public synchronized void returnUsedUuid(UUID str) {
            mInUse.remove(str);
            mFree.add(str);
        }
    }
}
