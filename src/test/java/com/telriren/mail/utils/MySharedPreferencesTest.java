package com.telriren.mail.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySharedPreferencesTest {

	@Test
	public void readsAndWritesGoToTheFileSelectedLast() {
		Context context = RuntimeEnvironment.getApplication();
		MySharedPreferences.init_SP_Instance(context, "SeedMailConfig");
		MySharedPreferences.put_String("isp_a@example.com", "gmail");
		MySharedPreferences.init_SP_Instance(context, "account_domain");
		MySharedPreferences.put_String("3", "example.com");

		assertEquals("", MySharedPreferences.get_String("isp_a@example.com", ""));
		assertEquals("gmail", context.getSharedPreferences("SeedMailConfig", Context.MODE_PRIVATE)
				.getString("isp_a@example.com", null));
		MySharedPreferences.init_SP_Instance(context, "SeedMailConfig");
		assertEquals("gmail", MySharedPreferences.get_String("isp_a@example.com", ""));
		assertEquals("", MySharedPreferences.get_String("3", ""));
	}
}
