package com.telriren.api.request.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telriren.api.builders.LiveControlEventsBuilder;
import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.model.presentation.status.DefaultStatusModel;

import org.junit.Test;

/**
 * A live presentation driven from the client: its status feeds the status model.
 */
public class LiveControlRequestTest extends ApiHostTest {

	private final DefaultStatusModel mStatus = new DefaultStatusModel();

	private void runLive(BaseRequest<SlideStatusDatamodel> request) {
		assertEquals(RequestStatus.SUCCESS, run(request).getStatus());
		mStatus.setSlideStatusDatamodel(request.getDatamodel());
	}

	@Test
	public void sessionIsLaunchedSteeredAndClosed() {
		runLive(new LiveControlLaunchRequest());
		runLive(new StatusRequest());
		assertEquals("Product Tour", mStatus.getCurrentDeckName());
		runLive(new ChangeSlideRequest(ChangeSlideRequest.ChangeSlideOp.NEXT));
		assertEquals(1, mStatus.getCurrentSlideRealIndex());
		assertTrue(mStatus.canGoForward());
		runLive(new SetDeckRequest("d2"));
		assertEquals("d2", mStatus.getDeckVid());
		assertEquals(2, mStatus.getNumSlides());
		assertFalse(mStatus.canGoForward());
		runLive(new SetAccessCodeRequest("4711"));
		assertTrue(mStatus.isAccessCodeOn());
		runLive(new CloseRequest("Acme", "c1", new String[] { "carl@acme.test" }, "Went well"));
		assertFalse(mStatus.isPresenting());
	}

	@Test
	public void eventsAreLogged() {
		LiveControlEventsBuilder events = new LiveControlEventsBuilder();
		events.addSlide("d1s2", "d1", 3, 40.7, -74.0);
		events.addClose("pr1", "c1", "Carl", new String[] { "t1" }, null, null);
		assertEquals(RequestStatus.SUCCESS, run(new EventsRequest(events.getXml())).getStatus());
	}
}
