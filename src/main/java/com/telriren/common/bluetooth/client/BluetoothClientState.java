/*
 * Holds the client's current State and reports every setState call to the listener, even when the
 * value does not change; setConnected records a socket and its reader thread together in a Server.
 */
package com.telriren.common.bluetooth.client;

import android.bluetooth.BluetoothSocket;

import com.telriren.common.bluetooth.BluetoothConnectThread;

public class BluetoothClientState {
    public static enum State {
        IDLE, ENABLED, DISCOVERING, CONNECTED, IDLE_FAILED;
    }

    private final BluetoothClientListener mListener;
    private State mState;
    private Server mServer;

    private class Server{
        public BluetoothSocket socket;
        public BluetoothConnectThread thread;

        public Server(BluetoothSocket socket, BluetoothConnectThread thread){
            this.socket = socket;
            this.thread = thread;
        }
    }

    public BluetoothClientState(BluetoothClientListener listener) {
        // Starts as IDLE without notifying, so a listener only hears about later changes.
        mState = State.IDLE;
        mListener = listener;
    }

    private void notifyListener(){
        if(mListener != null){
            mListener.onStateChanged(this);
        }
    }

    public State getState() {
        return mState;
    }

    public void setConnected(BluetoothConnectThread connectThread, BluetoothSocket socket){
        mServer = new Server(socket, connectThread);
    }

    /**
     * The listener is called synchronously, on whatever thread calls this method.
     */
    public void setState(State state) {
        mState = state;

        notifyListener();
    }

}
