/*
 * Wraps a connected Bluetooth socket. run() is a blocking receive loop that decodes each read as
 * UTF-8 text and reports it to a listener, while write() sends UTF-8 text from the caller's
 * thread. The loop ends after one onConnectionLost call, either when the stream ends or when a
 * read fails. Closing the socket from another thread with cancel() unblocks a pending read and
 * ends the loop that way.
 */
package com.telriren.common.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.telriren.common.log.CsLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnectThread extends Thread {

    /**
     * Both callbacks run on this reading thread, not on the caller's thread or the main thread.
     */
    public static interface BluetootchConnectThreadListener {
        public void onConnectionLost(BluetoothConnectThread bluetoothConnectThread, String reason);
        public void onMessageReceived(BluetoothConnectThread bluetoothConnectThread, String message);
    }

    private final BluetoothSocket mSocket;
    private final InputStream mInStream;
    private final OutputStream mOutStream;
    private final UUID mUuid;
    private final BluetootchConnectThreadListener mListener;

    public BluetoothConnectThread(BluetoothSocket socket, BluetootchConnectThreadListener listener, UUID uuid) throws IOException {

        mUuid = uuid;
        mListener = listener;
        mSocket = socket;

        InputStream tmpIn = socket.getInputStream();
        OutputStream tmpOut = socket.getOutputStream();

        mInStream = tmpIn;
        mOutStream = tmpOut;
    }

    /**
     * Closing the socket makes a read blocked in run() throw IOException, so the loop reports a
     * lost connection and exits.
     */
    public void cancel() {
        try {
            mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public UUID getUuid() {
        return mUuid;
    }

    @Override
    public void run() {
        CsLog.log("BT", "BluetoothConnectThread start run of receive loop");

        // loop for incoming messages
        byte[] buffer = new byte[1024 * 2];
        int nBytes;
        // The bytes from each read, up to 2048, become one message, so message boundaries are
        // whatever chunks the stream delivers.
        while (true) {
            try {
                // Read from the InputStream
                nBytes = mInStream.read(buffer);
                if (nBytes < 0) {
                    // the remote side closed the stream
                    if (mListener != null) {
                        mListener.onConnectionLost(BluetoothConnectThread.this, "End of stream");
                    }
                    break;
                }
                String message = new String(buffer, 0, nBytes, "UTF-8");

                // notify any listeners
                if (mListener != null) {
                    mListener.onMessageReceived(this, message);
                }
            } catch (IOException e) {
                // got disconnected
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onConnectionLost(BluetoothConnectThread.this, "IOException: " + e.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Blocks until the bytes are written; an IOException is only printed, so the caller gets no
     * sign of failure.
     */
    public void write(String message) {
        try {
            CsLog.log("BT", "Sending data: " + message);
            byte[] data = message.getBytes("UTF-8");
            mOutStream.write(data);
            mOutStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
