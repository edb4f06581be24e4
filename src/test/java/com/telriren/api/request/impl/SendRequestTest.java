package com.telriren.api.request.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telriren.api.datamodel.CreateLinkDatamodel;
import com.telriren.api.datamodel.QuicksendDatamodel;
import com.telriren.api.datamodel.TransformDatamodel;

import org.junit.Test;

/**
 * Mail that carries decks: a link made for a prospect, a custom message and a transformed mail.
 */
public class SendRequestTest extends ApiHostTest {

	@Test
	public void linkIsCreatedForTheDecks() {
		CreateLinkDatamodel link = run(new CreateLinkRequest("Erik Berg", "Borealis", new String[] { "d2", "d3" })).getDatamodel();
		assertTrue(link.link.contains(link.pitch_id + "?decks=d2,d3"));
	}

	@Test
	public void customMessageLinksItsDecks() {
		QuicksendDatamodel mail = run(new QuickSendCustomRequest(true, new String[] { "d2" }, "dana@apex.test", "Apex Labs",
				"Dana", null, null, "Our prices", "Hello {name},", QuickSendRequest.LayoutType.NO_IMAGE, null, null)).getDatamodel();
		assertEquals("Our prices", mail.subject);
		assertTrue(mail.message.startsWith("Hello Dana,<p><a href="));
		assertTrue(mail.message.contains(">Pricing</a>"));
	}

	@Test
	public void mailIsTransformedWithTheTemplate() {
		TransformDatamodel mail = run(new TransformRequest(new String[] { "carl@acme.test" }, null, null, "Hi",
				"Hello", "Acme", "c1", true, new String[0], PreviewLinkRequest.DownloadType.top, null, "t1", "original", "single",
				false, true, true, null, 14, true, false)).getDatamodel();
		assertTrue(mail.body.contains("download=top&expire_days=14"));
		assertTrue(mail.body.contains(">Product Tour</a>"));
	}
}
