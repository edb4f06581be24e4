package com.telriren.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncrypterTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void tokenSurvivesARestartButIsNotStoredPlain() throws Exception {
		String sealed = new Encrypter(mContext).encrypt("auth-token-1");

		assertFalse(sealed.contains("auth-token-1"));
		// A new instance, as after a restart, reads the key kept on the device.
		assertEquals("auth-token-1", new Encrypter(mContext).decrypt(sealed));
		assertNull(new Encrypter(mContext).encrypt(null));
		assertNull(new Encrypter(mContext).decrypt(null));
	}

	@Test
	public void alteredOrForeignTextFails() throws Exception {
		Encrypter encrypter = new Encrypter(mContext);
		String sealed = encrypter.encrypt("auth-token-1");
		char last = sealed.charAt(sealed.length() - 2);
		String altered = sealed.substring(0, sealed.length() - 2) + (last == 'A' ? 'B' : 'A') + sealed.substring(sealed.length() - 1);

		for (String bad : new String[] {altered, "plain-token", "c2hvcnQ="}) {
			try {
				encrypter.decrypt(bad);
				fail("decrypted " + bad);
			} catch (EncryptionException expected) {
			}
		}
	}
}
