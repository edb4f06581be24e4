package com.telriren.common.fragment.presentationpicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.impl.ApiHostTest;
import com.telriren.api.request.impl.ChangeSlideRequest;
import com.telriren.api.request.impl.LiveControlLaunchRequest;
import com.telriren.common.Await;
import com.telriren.common.R;
import com.telriren.common.fragment.dataloader.OfflineAssetsDecksLoaderFragment;
import com.telriren.common.model.presentation.status.DefaultStatusModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The presentation picker over the decks that come with the app: a deck opens its slides, whose
 * thumbnails come from the server; a search asks the server; the presented deck opens by itself.
 */
public class PresentationPickerTest extends ApiHostTest {

	private ActivityController<FragmentActivity> mHost;
	private PresentationPickerFragment mPicker;

	@Before
	public void showPicker() throws Exception {
		mHost = Robolectric.buildActivity(FragmentActivity.class).setup();
		mPicker = PresentationPickerFragment.newInstance();
		mHost.get().getSupportFragmentManager().beginTransaction()
				.add(OfflineAssetsDecksLoaderFragment.newInstance("decks.xml"), "decks")
				.add(android.R.id.content, mPicker).commitNow();
		Await.until("the decks are listed", () -> list(R.id.deck_list) != null && list(R.id.deck_list).getCount() == 2);
	}

	@After
	public void closePicker() {
		mHost.pause().stop().destroy();
	}

	private ListView list(int id) {
		return (ListView) mHost.get().findViewById(id);
	}

	private String deckAt(int position) {
		Object item = list(R.id.deck_list).getAdapter().getItem(position);
		return item instanceof DeckDatamodel ? ((DeckDatamodel) item).name : null;
	}

	@Test
	public void tappedDeckShowsItsSlides() throws Exception {
		assertEquals("Demo", deckAt(1));
		shadowOf(list(R.id.deck_list)).performItemClick(1);
		Await.until("the slides are shown", () -> list(R.id.slide_list) != null && list(R.id.slide_list).getChildCount() == 2);
		Await.until("the thumbnails have come", () -> list(R.id.slide_list).getChildAt(1).findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, list(R.id.slide_list).getChildAt(1).findViewById(R.id.slide_image).getVisibility());
	}

	@Test
	public void searchAsksTheServer() throws Exception {
		mHost.get().findViewById(R.id.btn_search).performClick();
		((android.widget.EditText) mHost.get().findViewById(R.id.txt_search)).setText("pric");
		Await.until("the server's decks are listed", () -> "Pricing".equals(deckAt(1)));
		assertEquals(2, list(R.id.deck_list).getCount());
	}

	@Test
	public void presentedDeckOpensAtItsSlide() throws Exception {
		run(new LiveControlLaunchRequest());
		SlideStatusDatamodel live = run(new ChangeSlideRequest(3)).getDatamodel();
		DefaultStatusModel status = new DefaultStatusModel();
		status.setSlideStatusDatamodel(live);
		status.addObserver(mPicker);
		Await.until("the presented deck is shown", () -> list(R.id.slide_list) != null && list(R.id.slide_list).getChildCount() == 3);
		Await.until("its slide is marked", () -> {
			View row = list(R.id.slide_list).getChildAt(2);
			return row.getBackground() instanceof ColorDrawable
					&& ((ColorDrawable) row.getBackground()).getColor() == mHost.get().getResources().getColor(R.color.bg_selected_slide);
		});
	}
}
