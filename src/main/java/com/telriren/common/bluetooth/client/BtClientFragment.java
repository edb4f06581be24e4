/*
 * Screen that turns Bluetooth on, lists discovered devices, connects to the one tapped, and then
 * follows the presentation commands that device sends. onCreate builds the BluetoothClient, and
 * onCreateView wires up the list and buttons and calls enable(). Discovery then starts once the
 * ENABLED state arrives. Client callbacks are reposted to the main looper before they touch views.
 * Received messages go to BluetoothClientMessageReceiver, together with the PresentationManager
 * set through setPresentationManager and the deck model fed by sticky SectionsDatamodel events.
 */
package com.telriren.common.bluetooth.client;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.common.R;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.common.log.CsLog;
import com.telriren.common.manager.PresentationManager;
import com.telriren.common.model.SectionedDeckModel;
import com.telriren.common.util.UiUtil;

import de.greenrobot.event.EventBus;

public class BtClientFragment extends BaseCsSherlockFragment implements BluetoothClientListener {

    public static BtClientFragment newInstance() {
        return new BtClientFragment();
    }

    private BluetoothClient mBluetoothClient;
    private SectionedDeckModel mSectionedDeckModel;
    private PresentationManager mPresentationManager;
    private BluetoothClientMessageReceiver mMessageHandler;

    private ListView mDeviceList;
    private ArrayAdapter<String> mDeviceAdapter;
    private Button mDiscoverButton;
    private Button mEnableButton;
    private ViewFlipper mStatusFlipper;
    private String mDisconnectMessage;

    /**
     * Set by enable() so that the next ENABLED state starts a discovery; cleared once ENABLED has
     * been handled.
     */
    private boolean mDiscoverAfterEnabled = false;

    /**
     * These are indexes of the flipper's children, so they must follow the child order in the
     * layout.
     */
    private static final int VIEW_INDEX_ENABLING = 0;
    private static final int VIEW_INDEX_DISCOVERING = 1;
    private static final int VIEW_INDEX_CONNECTED = 2;
    private static final int VIEW_INDEX_ENABLED = 3;
    private static final int VIEW_INDEX_DISABLED = 4;

    public void setPresentationManager(PresentationManager pm){
        mPresentationManager = pm;
    }

    /**
     * The displayed view is the only record of the previous state, so this must be read before
     * ENABLED switches the view.
     */
    private boolean wasConnected() {
        return mStatusFlipper.getDisplayedChild() == VIEW_INDEX_CONNECTED;
    }

    /**
     * The list is cleared before each scan and refilled by onDeviceFound.
     */
    private void discover() {
        mDeviceAdapter.clear();
        mBluetoothClient.discover();
    }

    private void enable() {
        mDiscoverAfterEnabled = true;
        // The prompt is started from this fragment, so its result comes to onActivityResult here,
        // whether an activity or a fragment hosts it.
        if (!mBluetoothClient.enable(this)) {
            // enable() returns false only when there is no Bluetooth adapter.
            mStatusFlipper.setDisplayedChild(VIEW_INDEX_DISABLED);
            UiUtil.showToast("It seems that this device does not support Bluetooth. Please check your device settings and documentation.");
        }
    }

    /**
     * Forwards every result; the client ignores request codes that are not its own.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBluetoothClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBluetoothClient = new BluetoothClient(getActivity(), this);
        mDeviceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        // The Handler is created on the main thread here, so the receiver's delayed navigation
        // runs on the main thread.
        mMessageHandler = new BluetoothClientMessageReceiver(new Handler());
        mDisconnectMessage = getString(R.string.bt_client_was_disconnected);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bluetooth_client, container, false);
        mStatusFlipper = (ViewFlipper)rootView.findViewById(R.id.flipper);
        mDeviceList = (ListView)rootView.findViewById(R.id.device_list);
        mDiscoverButton = (Button)rootView.findViewById(R.id.btn_discover);
        mEnableButton = (Button)rootView.findViewById(R.id.btn_enable);
        mDeviceList.setAdapter(mDeviceAdapter);

        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Entries are built in onDeviceFound as the address, then "::", then the name. A
                // MAC address uses only single colons, so the first element of the split is the
                // full address.
                String macAddress = mDeviceAdapter.getItem(pos).split("::")[0];
                mBluetoothClient.connect(macAddress);
            }
        });

        mDiscoverButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                discover();
            }
        });

        mEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                enable();
            }
        });

        // Registering as sticky delivers the last posted SectionsDatamodel at once, so the model
        // must exist before this call.
        mSectionedDeckModel = new SectionedDeckModel();
        EventBus.getDefault().registerSticky(this);

        // Enabling on view creation means discovery starts automatically once Bluetooth is on.
        enable();

        return rootView;
    }

    /**
     * Unregisters the receiver that the BluetoothClient constructor registered in onCreate.
     */
    @Override public void onDestroy() {
        mBluetoothClient.cleanup(getActivity());
        super.onDestroy();
    }

    /**
     * Pairs with registerSticky in onCreateView, which can run again for the same fragment
     * instance.
     */
    @Override public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Reposted to the main looper because changes to the adapter must happen on the UI thread.
     */
    @Override public void onDeviceFound(final BluetoothDevice device) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                mDeviceAdapter.add(device.getAddress() + "::" + device.getName());
            }
        });
    }

    /**
     * EventBus finds this method by its onEvent name; it keeps the deck model current for lookups
     * by vid.
     */
    public void onEvent(SectionsDatamodel sectionsDatamodel) {
        mSectionedDeckModel.setSectionsDatamodel(sectionsDatamodel);
    }

    /**
     * Comes from the reader thread; posting to the main looper also keeps the receiver's tracked
     * indexes on one thread.
     */
    @Override public void onMessageReceived(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                CsLog.log("BT", "BtClientActivity message received!: " + msg);
                mMessageHandler.processMessage(msg, mPresentationManager, mSectionedDeckModel);
            }
        });
    }

    @Override public void onStateChanged(final BluetoothClientState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                CsLog.log("BT", "BtClientActivity onStateChanged(%s)", String.valueOf(state.getState()));

                switch (state.getState()) {

                    case ENABLED: {
                        // If the connected view was showing before ENABLED, a connection was lost,
                        // because BluetoothClient reports a lost connection by setting ENABLED.
                        if (wasConnected()) {
                            UiUtil.showToast(mDisconnectMessage);
                        }

                        if (mDiscoverAfterEnabled) {
                            discover();
                        }

                        mStatusFlipper.setDisplayedChild(VIEW_INDEX_ENABLED);
                        mDiscoverAfterEnabled = false;
                        break;
                    }

                    case DISCOVERING:
                        mStatusFlipper.setDisplayedChild(VIEW_INDEX_DISCOVERING);
                        break;

                    case CONNECTED:
                        mStatusFlipper.setDisplayedChild(VIEW_INDEX_CONNECTED);
                        break;

                    case IDLE:
                    case IDLE_FAILED:
                        mStatusFlipper.setDisplayedChild(VIEW_INDEX_DISABLED);
                        break;

                    default:
                        break;
                }
            }
        });
    }

}
