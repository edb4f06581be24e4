package com.telriren.api.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telriren.api.datamodel.LogoutDatamodel;
import com.telriren.api.datamodel.PingDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.parser.xml.GenericXmlParser;
import com.telriren.api.parser.xml.LogoutXmlParser;
import com.telriren.api.parser.xml.PingXmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlResponseTest {

	private static PingDatamodel parse(String xml) {
		PingDatamodel datamodel = new PingDatamodel();
		new PingXmlParser().parse(datamodel, stream(xml));
		return datamodel;
	}

	private static ByteArrayInputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void emptyErrorsMeanSuccess() {
		assertTrue(parse("<response><errors/><body/></response>").success);
	}

	@Test
	public void serverErrorIsParsedIntoTheDatamodel() {
		PingDatamodel datamodel = parse("<response><errors><error><code>EXPIRED_TOKEN</code>"
				+ "<msg>Session expired</msg><domain>auth</domain></error></errors><body/></response>");

		assertFalse(datamodel.success);
		assertEquals("EXPIRED_TOKEN", datamodel.errors[0].code);
		assertEquals("Session expired", datamodel.errors[0].message);
	}

	@Test(timeout = 10000)
	public void emptyResponseFailsInsteadOfHanging() {
		assertFalse(parse("").success);
		PitchDatamodel pitch = new PitchDatamodel();
		new GenericXmlParser<PitchDatamodel>().parse(pitch, stream(""));
		assertFalse(pitch.success);
	}

	@Test
	public void responseWithoutErrorsSucceeds() {
		assertTrue(parse("<response><body/></response>").success);
	}

	@Test
	public void whitespaceInBodyIsSkipped() {
		LogoutDatamodel logout = new LogoutDatamodel();
		new LogoutXmlParser().parse(logout, stream("<response><errors/><body>\n  </body></response>"));
		assertTrue(logout.success);
	}

	@Test
	public void repeatedUsersOfAPitchAreAList() {
		PitchDatamodel pitch = new PitchDatamodel();
		new GenericXmlParser<PitchDatamodel>().parse(pitch, stream("<response><errors/><body><pitch><pitch_id>p1</pitch_id>"
				+ "<users><user><email>a@x.test</email></user><user><email>b@x.test</email></user></users></pitch></body></response>"));
		assertEquals(2, pitch.users.length);
		assertEquals("b@x.test", pitch.users[1].email);
	}
}
