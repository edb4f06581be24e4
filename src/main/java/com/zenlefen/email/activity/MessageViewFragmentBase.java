package com.zenlefen.email.activity;

import android.app.Fragment;
import android.text.TextUtils;

import com.android.emailcommon.mail.Address;

import java.util.HashMap;
import java.util.Map;

/**
 * The part of the message view that shows addresses: each address it shows is kept with its
 * name, so that a tapped mailto: link can name the recipient.
 */
public abstract class MessageViewFragmentBase extends Fragment {

	/** Address → display name of every address shown. */
	public static Map<String, String> emailNameMap = new HashMap<String, String>();

	/** The names (else the addresses) of a packed address list, each kept in emailNameMap. */
	protected static String showAddresses(String packedList) {
		Address[] addresses = Address.unpack(packedList);
		for (Address address : addresses) {
			emailNameMap.put(address.getAddress(), TextUtils.isEmpty(address.getPersonal())
					? "" : address.getPersonal());
		}
		return Address.toFriendly(addresses);
	}
}
