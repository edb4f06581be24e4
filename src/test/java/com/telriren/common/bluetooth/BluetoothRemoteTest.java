package com.telriren.common.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.common.Await;
import com.telriren.common.R;
import com.telriren.common.appstate.Registry;
import com.telriren.common.bluetooth.client.BluetoothClientMessageReceiver;
import com.telriren.common.bluetooth.client.BtClientFragment;
import com.telriren.common.bluetooth.server.BtServerFragment;
import com.telriren.common.fragment.dataloader.OfflineAssetsDecksLoaderFragment;
import com.telriren.common.manager.PresentationManager;
import com.telriren.common.manager.PresentationManagerDelegate;
import com.telriren.common.manager.PresentationManagerDelegateChain;
import com.telriren.common.model.SectionedDeckModel;
import com.telriren.common.model.presentation.deck.DeckModelFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The presenter remote over Robolectric's Bluetooth: the presenter's navigation goes out to the
 * connected remote, whose presentation follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRemoteTest {

	/** A host's presentation: its navigation is recorded, its delegates are a chain. */
	static class Presentation implements PresentationManager {
		final PresentationManagerDelegateChain mChain = new PresentationManagerDelegateChain();
		final List<String> mSteps = new ArrayList<String>();

		public PresentationManagerDelegate getDelegate() { return mChain; }
		public void goToNextSlide() {}
		public void goToPrevSlide() {}
		public void goToNextBuild() {}
		public void goToPrevBuild() {}
		public void goToSlide(int slideNum) { mSteps.add("slide " + slideNum); }
		public void goToAnimation(int buildIndex) { mSteps.add("build " + buildIndex); }
		public void goToDeck(DeckDatamodel deck) { mSteps.add("deck " + deck.name); }
		public boolean canGoForward() { return true; }
		public boolean canGoBack() { return true; }
		public void setDelegate(PresentationManagerDelegate delegate) {}
	}

	private static Object field(Object owner, String... path) {
		for (String name : path)
			owner = owner == null ? null : ReflectionHelpers.getField(owner, name);
		return owner;
	}

	@Test
	public void remoteFollowsThePresenter() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		OfflineAssetsDecksLoaderFragment decks = OfflineAssetsDecksLoaderFragment.newInstance("decks.xml");
		Presentation presenter = new Presentation();
		BtServerFragment server = BtServerFragment.newInstance();
		server.setPresentationManager(presenter);
		activity.getSupportFragmentManager().beginTransaction().add(decks, "decks").add(server, "server").commitNow();
		Await.until("the decks are loaded", () -> decks.getDecksModel() != null);

		// A remote connects to the presenter.
		Await.until("the presenter listens", () -> field(server, "mBluetoothServer", "mAcceptThread", "mServerSocket") != null);
		BluetoothDevice remoteDevice = adapter.getRemoteDevice("00:11:22:33:44:66");
		BluetoothServerSocket listening = (BluetoothServerSocket) field(server, "mBluetoothServer", "mAcceptThread", "mServerSocket");
		BluetoothSocket presenterSocket = shadowOf(listening).deviceConnected(remoteDevice);
		Await.until("the presenter counts the remote", () -> ((TextView) server.getView().findViewById(R.id.num_connections)).getText().toString().startsWith("1 "));
		// the socket that took the remote listens no more; the next remote gets a socket of its own
		assertTrue((Boolean) ReflectionHelpers.getField(shadowOf(listening), "closed"));

		// The remote finds the presenter and connects.
		Presentation remote = new Presentation();
		BtClientFragment client = BtClientFragment.newInstance();
		client.setPresentationManager(remote);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, client).commitNow();
		BluetoothDevice presenterDevice = adapter.getRemoteDevice("00:11:22:33:44:55");
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, presenterDevice));
		ListView devices = (ListView) client.getView().findViewById(R.id.device_list);
		Await.until("the presenter is found", () -> devices.getCount() == 1);
		shadowOf(devices).performItemClick(0);
		Await.until("the remote is connected", () -> field(client, "mBluetoothClient", "mConnectedThread") != null);
		BluetoothSocket remoteSocket = (BluetoothSocket) field(client, "mBluetoothClient", "mConnectThread", "mSocket");

		// The presenter moves to slide 2 of the demo deck; the remote's presentation follows.
		DeckDatamodel deck = decks.getDecksModel().getDeckForVid("offline demo");
		presenter.getDelegate().navigateToSlide(DeckModelFactory.getDeckModelForDeck(deck, Registry.sCsContext), 1, false);
		byte[] message = new byte[256];
		int length = shadowOf(presenterSocket).getOutputStreamSink().read(message);
		shadowOf(remoteSocket).getInputStreamFeeder().write(message, 0, length);
		Await.until("the remote follows", () -> remote.mSteps.size() == 3);
		assertEquals("[deck Demo, slide 1, build -1]", remote.mSteps.toString());
		controller.pause().stop().destroy();
	}

	@Test
	public void unknownDeckIsFollowedOnceItsSectionsCome() {
		BluetoothClientMessageReceiver receiver = new BluetoothClientMessageReceiver(new Handler());
		Presentation remote = new Presentation();
		SectionedDeckModel decks = new SectionedDeckModel();
		String message = "{\"type\":1,\"dVid\":\"d1\",\"sIdx\":0,\"aIdx\":-1}";
		receiver.processMessage(message, remote, decks);

		DeckDatamodel deck = new DeckDatamodel();
		deck.vid = "d1";
		deck.name = "Demo";
		SectionDatamodel section = new SectionDatamodel();
		section.decks = new DeckDatamodel[] { deck };
		SectionsDatamodel sections = new SectionsDatamodel();
		sections.sections = new SectionDatamodel[] { section };
		decks.setSectionsDatamodel(sections);
		receiver.processMessage(message, remote, decks);
		assertEquals("[deck Demo]", remote.mSteps.toString());
	}
}
