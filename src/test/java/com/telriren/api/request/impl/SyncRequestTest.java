package com.telriren.api.request.impl;

import static org.junit.Assert.assertEquals;

import com.telriren.api.builders.LiveControlEventsBuilder;
import com.telriren.api.datamodel.SyncUpdatesDatamodel;
import com.telriren.api.request.infra.RequestStatus;

import org.junit.Test;

/**
 * Offline sync: the batch of updates is fetched, the events logged offline are sent, and the
 * batch is confirmed.
 */
public class SyncRequestTest extends ApiHostTest {

	@Test
	public void batchIsFetchedAndConfirmed() {
		SyncRequest sync = run(new SyncRequest(1000, 500, 400, false, true));
		assertEquals(RequestStatus.SUCCESS, sync.getStatus());
		SyncUpdatesDatamodel updates = sync.getDatamodel();
		LiveControlEventsBuilder events = new LiveControlEventsBuilder();
		events.addSlide("d3s1", "d3", 0, null, null);
		assertEquals(RequestStatus.SUCCESS, run(new SyncEventsRequest(events.getXml())).getStatus());
		assertEquals(RequestStatus.SUCCESS, run(new SyncConfirmRequest(updates.batch_id)).getStatus());
	}
}
