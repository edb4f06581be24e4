package com.telriren.common.bluetooth.server;

import android.bluetooth.BluetoothSocket;

import com.telriren.common.bluetooth.BluetoothConnectThread;

import java.util.HashMap;

/**
 * Maintains all state for the BT server. This is essentially the model that BTServer updates
 * (along with UI).
 */
public class BluetoothServerState {

    public static enum State {
        IDLE,
        ENABLING_DISCOVERABLE,
        ACCEPTING_DISCOVERABLE,
        /**
         * Listening on a server socket while the device is no longer discoverable.
         */
        ACCEPTING_NOT_DISCOVERABLE,
        IDLE_FAILED
    };

  /**
   * The listener to get callbacks on state changes.
   */
    private final BluetoothServerListener mListener;

    /**
     * The state of the server itself.
     */
    private State mState = State.IDLE;


    /**
     * The mapping between the connection thread and the client, used to send messages to all
     * clients.
     */
    private final HashMap<BluetoothConnectThread, Client> mClients =
                new HashMap<BluetoothConnectThread, Client>();

    /**
     * Container for client info.
     */
    private class Client {
        public BluetoothSocket socket;
        public BluetoothConnectThread thread;

        public Client(BluetoothSocket socket, BluetoothConnectThread thread) {
            this.socket = socket;
            this.thread = thread;
        }
    }

    /**
     * Constructor.
     *
     * @param listener listener for notifications. the caller is responsible for keeping a strong
     * reference to the listener!
     */
    public BluetoothServerState(BluetoothServerListener listener) {
        mListener = listener;
    }

    /**
     * Notify the listeners!.
     */
    private void notifyListener() {
        if (mListener != null) {
            // Passes this live object, so a listener that defers its work reads the counts and
            // state as they are when it runs, not as they were at the change.
            mListener.onStateChanged(this);
        }
    }

    /**
     * Add a client connection to the known list of active client connections. Throws if the
     * thread was already added.
     *
     * @param thread the thread used for the connection.
     * @param socket the socket used for the connection.
     */
    public void addClientConnection(BluetoothConnectThread thread, BluetoothSocket socket) {

        // We don't actually use the socket at all, we use the thread, so the thread is actually
        // really the only thing that matters.
        if (mClients.containsKey(thread)) {
            // Keys compare by thread identity, so only the same thread instance counts as a
            // duplicate.
            throw new IllegalArgumentException(
                "Thread already added: " + thread.toString());
        }

        // Add client.
        mClients.put(thread, new Client(socket, thread));
        // Notified after the put, so the listener sees the new connection count.
        notifyListener();
    }

    /**
     * Get the current server state.
     */
    public State getState() {
        return mState;
    }

    /**
     * @return the number of connections currently established.
     */
    public int getNumConnections() {
        return mClients.size();
    }

    /**
     * @return iterable that iterates the open thread connections.
     */
    public Iterable<BluetoothConnectThread> getThreads() {
        // This is the live key set, not a copy. Adds and removes show through it.
        return mClients.keySet();
    }

    /**
     * Removes the client's connection from the state and notifies the listener(s).
     */
    public void removeClientConnection(BluetoothConnectThread thread) {
        // The listener is notified even if the thread was not present.
        mClients.remove(thread);
        notifyListener();
    }

    /**
     * Sets the state of the server's current state and notifies the listener(s).
     */
    public void setState(State state) {
        mState = state;
        // The listener is notified even when the state is unchanged.
        notifyListener();
    }
}
