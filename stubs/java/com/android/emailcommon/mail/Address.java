/*
 * Stand-in for the outside email library's com.android.emailcommon.mail.Address (no registry
 * serves it): one mail address with an optional name. Lists are packed as RFC 822 text
 * ("Name" <a@b>, c@d), so a packed list can be parsed again and split on commas.
 */
package com.android.emailcommon.mail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Address {
    private static final Pattern ADDRESS = Pattern.compile("[^\\s@<>\",]+@[^\\s@<>\",]+");
    private static final Address[] EMPTY = new Address[0];

    private final String mAddress;
    private final String mPersonal;

    public Address(String address, String personal) {
        mAddress = address;
        mPersonal = TextUtils.isEmpty(personal) ? null : personal;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /** Parses a list such as "Name" <a@b>, Other <c@d>, e@f; null or blank gives an empty array. */
    public static Address[] parse(String list) {
        if (TextUtils.isEmpty(list)) {
            return EMPTY;
        }
        ArrayList<Address> addresses = new ArrayList<Address>();
        boolean quoted = false;
        boolean angled = false;
        int start = 0;
        for (int i = 0; i <= list.length(); i++) {
            char c = i < list.length() ? list.charAt(i) : ',';
            if (c == '\\' && quoted) {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '<' || c == '>')) {
                angled = c == '<';
            } else if (c == ',' && !quoted && !angled || i == list.length()) {
                Address address = parseOne(list.substring(start, Math.min(i, list.length())));
                if (address != null) {
                    addresses.add(address);
                }
                start = i + 1;
            }
        }
        return addresses.toArray(EMPTY);
    }

    private static Address parseOne(String text) {
        text = text.trim();
        int open = text.lastIndexOf('<');
        int close = text.lastIndexOf('>');
        String personal = null;
        String address = text;
        if (open >= 0 && close > open) {
            address = text.substring(open + 1, close).trim();
            personal = text.substring(0, open).trim();
            if (personal.length() >= 2 && personal.startsWith("\"") && personal.endsWith("\"")) {
                personal = personal.substring(1, personal.length() - 1)
                        .replace("\\\"", "\"").replace("\\\\", "\\");
            }
        }
        return address.isEmpty() ? null : new Address(address, personal);
    }

    public static Address[] unpack(String packedList) {
        return parse(packedList);
    }

    public static Address unpackFirst(String packedList) {
        Address[] addresses = parse(packedList);
        return addresses.length > 0 ? addresses[0] : null;
    }

    public static String unpackToString(String packedList) {
        return toString(parse(packedList));
    }

    public static String pack(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            sb.append(sb.length() == 0 ? "" : ", ").append(address.pack());
        }
        return sb.toString();
    }

    public String pack() {
        if (mPersonal == null) {
            return mAddress;
        }
        return "\"" + mPersonal.replace("\\", "\\\\").replace("\"", "\\\"") + "\" <" + mAddress
                + ">";
    }

    /** True when the text holds at least one address and each one is well formed. */
    public static boolean isAllValid(String list) {
        Address[] addresses = parse(list);
        for (Address address : addresses) {
            if (!ADDRESS.matcher(address.mAddress).matches()) {
                return false;
            }
        }
        return addresses.length > 0;
    }

    /** The names, or the addresses of those without a name, joined with commas. */
    public static String toFriendly(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            sb.append(sb.length() == 0 ? "" : ", ")
                    .append(address.mPersonal != null ? address.mPersonal : address.mAddress);
        }
        return sb.toString();
    }

    private static String toString(Address[] addresses) {
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            sb.append(sb.length() == 0 ? "" : ", ").append(address.toString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return mPersonal == null ? mAddress : mPersonal + " <" + mAddress + ">";
    }

    /** Two addresses are equal when their addresses are, whatever the names. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Address && mAddress.equalsIgnoreCase(((Address) o).mAddress);
    }

    @Override
    public int hashCode() {
        return mAddress.toLowerCase().hashCode();
    }
}
