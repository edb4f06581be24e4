package com.telriren.api.request.impl;

import static org.junit.Assert.assertEquals;

import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.eventbus.event.DataUpdateEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import org.junit.Test;

/**
 * The user's leads: inserted, updated and deleted on the server.
 */
public class LeadsRequestTest extends ApiHostTest {

	private static final String EMAIL = "ann@telriren.test";

	private final BlockingQueue<UserDatamodel> mRefreshed = new LinkedBlockingQueue<UserDatamodel>();

	public void onEvent(DataUpdateEvent event) {
		if (event.getDatamodel() instanceof UserDatamodel)
			mRefreshed.add((UserDatamodel) event.getDatamodel());
	}

	/** The lead of that name as the server has it: the cached list is answered first, then refreshed. */
	private LeadDatamodel lead(String name) throws InterruptedException {
		EventBus.getDefault().register(this);
		run(new LeadsListRequest(EMAIL));
		UserDatamodel user = mRefreshed.poll(30, TimeUnit.SECONDS);
		EventBus.getDefault().unregister(this);
		for (LeadDatamodel lead : user.leads)
			if (lead.lead_name.equals(name))
				return lead;
		return null;
	}

	@Test
	public void leadIsInsertedUpdatedAndDeleted() throws Exception {
		LeadDatamodel lead = new LeadDatamodel();
		lead.lead_name = "Dana Fox";
		lead.company = "Apex Labs";
		lead.interested_in = "Pricing";
		assertEquals(RequestStatus.SUCCESS, run(new LeadsInsertRequest(EMAIL, lead)).getStatus());
		LeadDatamodel inserted = lead("Dana Fox");
		assertEquals("Pricing", inserted.interested_in);

		LeadDatamodel change = new LeadDatamodel();
		change.lead_vid = inserted.lead_vid;
		change.interested_in = "Product Tour";
		assertEquals(RequestStatus.SUCCESS, run(new LeadsUpdateRequest(change)).getStatus());
		assertEquals("Product Tour", lead("Dana Fox").interested_in);

		assertEquals(RequestStatus.SUCCESS, run(new LeadsDeleteRequest(inserted.lead_vid)).getStatus());
		// Gone: the server knows the lead no more.
		assertEquals(RequestStatus.FAILED, run(new LeadsDeleteRequest(inserted.lead_vid)).getStatus());
	}
}
