package com.telriren.mail.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The setup screens fill the port fields and read the security back from a port with these. */
public class UtilsPortsTest {

	@Test
	public void portsForEachProtocolAndSecurity() {
		assertEquals(993, Utils.getPortfromSSL("imap", true));
		assertEquals(143, Utils.getPortfromTLS("imap", true));
		assertEquals(143, Utils.getPortfromSSL("imap", false));
		assertEquals(143, Utils.getPortfromTLS("imap", false));
		assertEquals(465, Utils.getPortfromSSL("smtp", true));
		assertEquals(587, Utils.getPortfromTLS("smtp", true));
		assertEquals(25, Utils.getPortfromSSL("smtp", false));
		assertEquals(25, Utils.getPortfromTLS("smtp", false));
		assertEquals(443, Utils.getPortfromSSL("eas", true));
		assertEquals(80, Utils.getPortfromSSL("eas", false));
	}

	@Test
	public void securityReadBackFromThePort() {
		for (String protocol : new String[] { "imap", "smtp", "eas" }) {
			assertTrue(Utils.getSSLfromPort(Utils.getPortfromSSL(protocol, true)));
			assertFalse(Utils.getTLSfromPort(Utils.getPortfromSSL(protocol, true)));
		}
		assertTrue(Utils.getTLSfromPort(Utils.getPortfromTLS("smtp", true)));
		assertFalse(Utils.getSSLfromPort(Utils.getPortfromTLS("smtp", true)));
		assertFalse(Utils.getSSLfromPort(25) || Utils.getTLSfromPort(25));
		assertFalse(Utils.getSSLfromPort(3143) || Utils.getTLSfromPort(3143));
	}
}
