package com.telriren.example;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.GetUploadConfigDatamodel;
import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.datamodel.UploadDatamodel;
import com.telriren.api.request.impl.ChangeSlideRequest;
import com.telriren.api.request.impl.GetUploadConfigRequest;
import com.telriren.api.request.impl.SetDeckRequest;
import com.telriren.api.request.impl.UploadDeckRequest;
import com.telriren.api.request.impl.UploadStatusRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.R;
import com.telriren.common.activity.LoginActivity;
import com.telriren.common.activity.SplashActivity;
import com.telriren.common.activity.infra.BaseSherlockFragmentActivity;
import com.telriren.common.activity.infra.LoggedOutActivityMarker;
import com.telriren.common.appstate.Registry;
import com.telriren.common.bluetooth.server.BtServerFragment;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.eventbus.event.SetDeckEvent;
import com.telriren.common.eventbus.event.SetSlideEvent;
import com.telriren.common.fragment.CloseFragment;
import com.telriren.common.fragment.dataloader.OfflineAssetsDecksLoaderFragment;
import com.telriren.common.fragment.presentationpicker.PresentationPickerFragment;
import com.telriren.common.manager.PresentationManager;
import com.telriren.common.manager.PresentationManagerDelegate;
import com.telriren.common.manager.PresentationManagerDelegateChain;
import com.telriren.common.model.presentation.deck.DeckModel;
import com.telriren.common.model.presentation.deck.DeckModelFactory;
import com.telriren.common.model.presentation.deck.OfflineAssetsDeckModel;
import com.telriren.common.model.presentation.status.DefaultStatusModel;
import com.telriren.common.util.UiUtil;

import java.io.File;
import java.net.URLConnection;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * An example of a host app's screen for the shared library (README, "The library's example"); it
 * is no part of the mail app. Signed out, it offers the library's sign-in: its start routing
 * (SplashActivity, web sign-in) or the password screen; both come back here, the main activity.
 * Signed in, it hosts the presentation picker, presents the picked deck through live control
 * (this PresentationManager turns the slides with the live-control requests, and the Bluetooth
 * server's remotes follow through its delegate chain; an asset deck, which the service doesn't
 * know, is presented from its model), uploads a file as a deck, and ends the session with the
 * close form.
 */
public class PresenterActivity extends BaseSherlockFragmentActivity
		implements LoggedOutActivityMarker, PresentationManager, CloseFragment.CloseFragmentListener {

	private final DefaultStatusModel mStatus = new DefaultStatusModel();
	private PresentationManagerDelegate mDelegate = new PresentationManagerDelegateChain();
	private DeckDatamodel mDeck;
	/** The asset deck presented, or null while the service's live control presents. */
	private DeckModel mAssetDeck;
	private PresentationPickerFragment mPicker;
	private TextView mStatusView;
	private Button mPrev;
	private Button mNext;
	private Button mClose;
	private EditText mFile;
	private String mUploadHost;
	private String mUploadId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Registry.sMainActivityClass = PresenterActivity.class;
		LinearLayout layout = new LinearLayout(this);
		layout.setId(R.id.layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
		if (TextUtils.isEmpty(Registry.sCsContext.getClient().getAuthToken())) {
			button(layout, R.id.cs_login_button, "Sign in", v -> signIn(SplashActivity.class));
			button(layout, R.id.btn_login, "Sign in with password", v -> signIn(LoginActivity.class));
			return;
		}
		mStatusView = add(layout, new TextView(this), R.id.slide_number, "");
		LinearLayout buttons = new LinearLayout(this);
		layout.addView(buttons);
		mPrev = button(buttons, R.id.prev, "Previous", v -> goToPrevSlide());
		mNext = button(buttons, R.id.next, "Next", v -> goToNextSlide());
		mClose = button(buttons, R.id.done, "Close session", v -> getSupportFragmentManager().beginTransaction()
				.hide(mPicker).add(R.id.fragment_container, CloseFragment.newInstance(true), "close").commit());
		LinearLayout upload = new LinearLayout(this);
		layout.addView(upload);
		mFile = add(upload, new EditText(this), R.id.cs_filename, "");
		mFile.setHint("File to upload");
		button(upload, R.id.action_btn, "Upload", v -> upload());
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.fragment_container);
		layout.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
		// the Bluetooth server's view, below the picker
		FrameLayout remotes = new FrameLayout(this);
		remotes.setId(R.id.options_fragment);
		layout.addView(remotes, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		show("Pick a deck to present");

		mPicker = PresentationPickerFragment.newInstance();
		mStatus.addObserver(mPicker);
		BtServerFragment remote = BtServerFragment.newInstance();
		remote.setPresentationManager(this);
		getSupportFragmentManager().beginTransaction()
				.add(OfflineAssetsDecksLoaderFragment.newInstance("decks.xml"), "decks")
				.add(R.id.fragment_container, mPicker, "picker")
				.add(R.id.options_fragment, remote, "remote").commit();
	}

	private <V extends TextView> V add(LinearLayout layout, V view, int id, String text) {
		view.setId(id);
		view.setText(text);
		layout.addView(view);
		return view;
	}

	private Button button(LinearLayout layout, int id, String text, View.OnClickListener click) {
		Button button = add(layout, new Button(this), id, text);
		button.setOnClickListener(click);
		return button;
	}

	private void signIn(Class<?> screen) {
		startActivity(new Intent(this, screen));
		finish();
	}

	private void show(String text) {
		mStatusView.setText(text);
		mPrev.setEnabled(canGoBack());
		mNext.setEnabled(canGoForward());
		mClose.setEnabled(mStatus.isPresenting() && mAssetDeck == null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	/** A deck tapped in the picker is presented. */
	public void onEventMainThread(SetDeckEvent event) {
		goToDeck(event.deck);
	}

	/** A slide tapped in the picker's slide list is shown. */
	public void onEventMainThread(SetSlideEvent event) {
		goToSlide(event.position);
	}

	public void onEventMainThread(DataUpdateEvent event) {
		if (!event.isFor(SlideStatusDatamodel.class) && !event.isFor(GetUploadConfigDatamodel.class) && !event.isFor(UploadDatamodel.class)) {
			return;
		}
		if (event.getStatus() != RequestStatus.SUCCESS) {
			show(UiUtil.getErrorMessageForDatamodel(event.getDatamodel()));
		} else if (event.isFor(SlideStatusDatamodel.class)) {
			present(event.<SlideStatusDatamodel>getDatamodel());
		} else if (event.isForRequest(GetUploadConfigRequest.class)) {
			mUploadHost = event.<GetUploadConfigDatamodel>getDatamodel().upload_hosts;
			mUploadId = UUID.randomUUID().toString();
			File file = new File(mFile.getText().toString());
			runRequest(new UploadDeckRequest(Registry.sCsContext.getClient(), file, URLConnection.guessContentTypeFromName(file.getName()),
					mUploadHost, mUploadId));
		} else {
			UploadDatamodel upload = event.getDatamodel();
			show("done".equals(upload.status) ? "Uploaded as the deck " + upload.deck_name + " (" + upload.deckVID + ")" : "Upload " + upload.status);
			if ("processing".equals(upload.status)) {
				mStatusView.postDelayed(() -> runRequest(new UploadStatusRequest(mUploadHost, mUploadId)), 1000);
			}
		}
	}

	/** The live session's state, or an asset deck's: the picker marks its slide, the remotes follow. */
	private void present(SlideStatusDatamodel status) {
		mStatus.setSlideStatusDatamodel(status);
		if (mDeck != null && mDeck.vid.equals(mStatus.getDeckVid())) {
			mDelegate.navigateToSlide(DeckModelFactory.getDeckModelForDeck(mDeck, Registry.sCsContext), mStatus.getCurrentSlideRealIndex(), false);
		}
		show(mStatus.isPresenting() ? mStatus.getCurrentDeckName() + ": slide " + mStatus.getCurrentSlide() + " of " + mStatus.getNumSlides()
				: "Session closed");
	}

	/** An asset deck's slide, from its model: the service has no such deck to control. */
	private void presentAssetSlide(int slideNum) {
		SlideStatusDatamodel status = new SlideStatusDatamodel();
		status.deck_vid = mAssetDeck.getDeckVid();
		status.deck_name = mAssetDeck.getDeckName();
		status.slide_count = mAssetDeck.getNumSlides();
		status.index = slideNum + 1;
		status.anim_count = 0;
		present(status);
	}

	private void upload() {
		File file = new File(mFile.getText().toString());
		if (!file.isFile()) {
			show("No file " + file);
			return;
		}
		show("Uploading " + file.getName());
		runRequest(new GetUploadConfigRequest());
	}

	@Override
	public void onCloseSuccess(SlideStatusDatamodel result) {
		onCloseCancel();
	}

	@Override
	public void onCloseCancel() {
		getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("close")).show(mPicker).commit();
	}

	@Override
	public PresentationManagerDelegate getDelegate() {
		return mDelegate;
	}

	@Override
	public void setDelegate(PresentationManagerDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public void goToNextSlide() {
		if (mAssetDeck == null) {
			runRequest(new ChangeSlideRequest(ChangeSlideRequest.ChangeSlideOp.NEXT));
		} else if (canGoForward()) {
			goToSlide(mStatus.getCurrentSlideRealIndex() + 1);
		}
	}

	@Override
	public void goToPrevSlide() {
		if (mAssetDeck == null) {
			runRequest(new ChangeSlideRequest(ChangeSlideRequest.ChangeSlideOp.PREV));
		} else if (canGoBack()) {
			goToSlide(mStatus.getCurrentSlideRealIndex() - 1);
		}
	}

	/** The service's slides are images: they have no builds. */
	@Override
	public void goToNextBuild() {
	}

	@Override
	public void goToPrevBuild() {
	}

	@Override
	public void goToAnimation(int buildIndex) {
	}

	/** slideNum counts from 0; the service's index from 1. */
	@Override
	public void goToSlide(int slideNum) {
		if (mAssetDeck != null) {
			presentAssetSlide(slideNum);
		} else {
			runRequest(new ChangeSlideRequest(slideNum + 1));
		}
	}

	/** DeckModelFactory tells an asset deck (a vid with a space) from a deck of the service. */
	@Override
	public void goToDeck(DeckDatamodel deck) {
		mDeck = deck;
		DeckModel model = DeckModelFactory.getDeckModelForDeck(deck, Registry.sCsContext);
		mAssetDeck = model instanceof OfflineAssetsDeckModel ? model : null;
		if (mAssetDeck != null) {
			presentAssetSlide(0);
		} else {
			runRequest(new SetDeckRequest(deck.vid));
		}
	}

	@Override
	public boolean canGoForward() {
		return mStatus.canGoForward();
	}

	@Override
	public boolean canGoBack() {
		return mStatus.canGoBack();
	}
}
