package com.telriren.common.bluetooth.server;

/**
 * Both callbacks can arrive on non-main threads, such as the accept or connection threads.
 */
public interface BluetoothServerListener {

    /**
     * Callback for messages received by a client.
     *
     * @param message The message received by the client.
     */
    void onMessageReceived(String message);

    /**
     * Callback for change in the BT server state.
     *
     * @param state the state of the server as of now.
     */
    void onStateChanged(BluetoothServerState state);
}
