/*
 * Hosts a BluetoothServer, shows its state in a ViewFlipper, and adds a
 * BtServerPresentationDelegate to the PresentationManager's delegate chain so that deck navigation
 * is broadcast to connected clients. onCreate builds the server, onCreateView wires the views and
 * asks for discoverability, and onDestroy tears both down. The server's state callbacks may come
 * from other threads, so view updates are posted to the main looper.
 */
package com.telriren.common.bluetooth.server;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telriren.common.R;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.common.log.CsLog;
import com.telriren.common.manager.PresentationManager;
import com.telriren.common.manager.PresentationManagerDelegate;
import com.telriren.common.manager.PresentationManagerDelegateChain;

public class BtServerFragment extends BaseCsSherlockFragment implements BluetoothServerListener {

    /**
     * 60 * 5 = 300 seconds of discoverability per request.
     */
    private static final int DISCOVERABLE_WINDOW_SEC = 60 * 5;

    /**
     * The code expects these to match the order of the flipper's children in the layout.
     */
    private static final int VIEW_INDEX_IDLE = 0;
    private static final int VIEW_INDEX_ENABLING = 1;
    private static final int VIEW_INDEX_ACCEPTING = 2;

    private PresentationManager mPresentationManager;
    private BtServerPresentationDelegate mPresMgrDelegate;

    private BluetoothServer mBluetoothServer;
    private ViewFlipper mStatusFlipper;
    private TextView mNumConnectionsView;

    private void configPresentationManagerDelegate() {
        // Runs from both onCreateView and setPresentationManager, whichever comes last. It waits
        // until both the manager and the server exist, and the null check on mPresMgrDelegate
        // stops the delegate being added twice. For example, if setPresentationManager runs before
        // onCreate, it does nothing, and the onCreateView call adds the delegate.
        if (mPresentationManager != null && mBluetoothServer != null &&
           mPresMgrDelegate == null) {

            PresentationManagerDelegate mgrDelegate = mPresentationManager.getDelegate();
            if (mgrDelegate instanceof PresentationManagerDelegateChain) {
                PresentationManagerDelegateChain mgrChain =
                    (PresentationManagerDelegateChain)mgrDelegate;
                mPresMgrDelegate = new BtServerPresentationDelegate(
                    new BluetoothServerMessageSender(mBluetoothServer));
                mgrChain.addDelegate(mPresMgrDelegate);
            } else {
                // Only a PresentationManagerDelegateChain can take an extra delegate, so any other
                // delegate type fails here.
                throw new IllegalStateException(
                    "Pres Mgr delegate must be a chain to use this fragment!");
            }
        }
    }

    private void dumpState(final BluetoothServerState state) {

        CsLog.log("BT", "BtServerActivity state change. State: " + state.getState() +
            "; Num Connections: " + state.getNumConnections());
    }

    public static BtServerFragment newInstance() {
        return new BtServerFragment();
    }

    /**
     * Passes the activity result on to the Bluetooth server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs onCreate to have run first. The server acts only on a cancelled discoverability
        // request, which moves it to IDLE_FAILED.
        mBluetoothServer.onActiviyResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The server registers a broadcast receiver with the activity here; cleanup in onDestroy
        // unregisters it.
        mBluetoothServer = new BluetoothServer(getActivity(), "com.telriren.btserver", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bluetooth_server, container, false);

        mStatusFlipper = (ViewFlipper)view.findViewById(R.id.flipper);
        mNumConnectionsView = (TextView)view.findViewById(R.id.num_connections);

        Button btn = (Button)view.findViewById(R.id.btn_discoverable);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is started from this fragment, so the activity result comes to its
                // onActivityResult, whether an activity or a fragment hosts it.
                BtServerFragment.this.mBluetoothServer.makeDiscoverable(
                    BtServerFragment.this, DISCOVERABLE_WINDOW_SEC);
            }
        });

        configPresentationManagerDelegate();
        // Each view creation asks again for discoverability. The state goes to
        // ENABLING_DISCOVERABLE, and the accept thread starts only if the adapter is already
        // discoverable.
        mBluetoothServer.makeDiscoverable(this, DISCOVERABLE_WINDOW_SEC);
        return view;
    }

    @Override
    public void onDestroy() {
        mBluetoothServer.cleanup(getActivity());
        // The cast relies on the delegate still being the chain it was when the delegate was
        // added.
        if (mPresentationManager != null && mPresMgrDelegate != null) {
            ((PresentationManagerDelegateChain)mPresentationManager.getDelegate()).removeDelegate(
                mPresMgrDelegate);
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(final String msg) {
        // May be called on a connection thread, so the logging is posted to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CsLog.log("BT", "BtServerActivity message received!: " + msg);
            }
        });
    }

    @Override
    public void onStateChanged(final BluetoothServerState state) {
        // Bluetooth server state changes often occur on non-main threads, so update the views on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                dumpState(state);

                // ACCEPTING_NOT_DISCOVERABLE shares the idle view (index 0), not the accepting one
                // (index 2).
                switch(state.getState()) {
                    case ACCEPTING_DISCOVERABLE:
                        mStatusFlipper.setDisplayedChild(VIEW_INDEX_ACCEPTING);
                        break;
                    case ENABLING_DISCOVERABLE:
                        mStatusFlipper.setDisplayedChild(VIEW_INDEX_ENABLING);
                        break;
                    case ACCEPTING_NOT_DISCOVERABLE:
                    case IDLE_FAILED:
                    case IDLE:
                        mStatusFlipper.setDisplayedChild(VIEW_INDEX_IDLE);
                        break;
                }

                // The state object is the server's live instance, so the count is read when the
                // runnable runs and may include changes made after the callback fired.
                mNumConnectionsView.setText(state.getNumConnections() + " active connections");
            }
        });
    }

    public void setPresentationManager(PresentationManager presentationManager) {
        mPresentationManager = presentationManager;
        configPresentationManagerDelegate();
    }
}
