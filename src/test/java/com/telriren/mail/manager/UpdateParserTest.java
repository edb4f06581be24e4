package com.telriren.mail.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The release feed as the update check reads it: the APK's address under the update host, and a
 * name without a version or logs without the language flag still read.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateParserTest {

	@Test
	public void aFeedWithoutHyphenOrLanguageFlagIsRead() {
		String feed = "<update><version>3</version><name>TelrirenMail</name>"
				+ "<url>release/mail.apk</url><logs>Faster sync.</logs></update>";
		HashMap<String, String> release = new UpdateParser("https://127.0.0.1:8443/").readXML(
				new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), "UTF-8");
		assertEquals("3", release.get(UpdateParser.Key_Version));
		assertEquals("TelrirenMail", release.get(UpdateParser.Key_Name));
		assertEquals("", release.get(UpdateParser.Key_Version_Name));
		assertEquals("https://127.0.0.1:8443/release/mail.apk", release.get(UpdateParser.Key_Url));
		assertEquals("Faster sync.", release.get(UpdateParser.Key_Log));
	}

	@Test
	public void aTruncatedFeedGivesNoRelease() {
		String feed = "<update><version>3</version><name>TelrirenMail</name><url>rel";
		assertNull(new UpdateParser("https://updates.example/").readXML(
				new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
	}
}
