package com.telriren.api.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telriren.api.datamodel.PingDatamodel;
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
		new PingXmlParser().parse(datamodel, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return datamodel;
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
}
