package com.telriren.api.request.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.datamodel.UploadDatamodel;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;
import com.zenlefen.email.Email;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A deck file is uploaded to the upload host that the configuration names, and becomes a deck.
 */
public class UploadRequestTest extends ApiHostTest {

	@Test
	public void uploadedFileBecomesADeck() throws Exception {
		String host = run(new GetUploadConfigRequest()).getDatamodel().upload_hosts;
		File file = new File(Email.getInstance().getCacheDir(), "Quarterly Review.pdf");
		Files.write(file.toPath(), "%PDF-1.4 a deck".getBytes("UTF-8"));

		UploadDeckRequest upload = run(new UploadDeckRequest(Registry.sCsContext.getClient(), file, "application/pdf", host, "up-1"));
		assertEquals(RequestStatus.SUCCESS, upload.getStatus());
		assertEquals("processing", upload.getDatamodel().status);
		UploadDatamodel status = run(new UploadStatusRequest(host, "up-1")).getDatamodel();
		assertEquals("done", status.status);
		assertNotNull(status.deckVID);

		SectionsDatamodel decks = run(new SearchDeckDataRequest("quarterly")).getDatamodel();
		assertEquals(status.deckVID, decks.sections[2].decks[0].vid);
	}
}
