package com.zenlefen.email;

import java.util.regex.Pattern;

/**
 * Tells whether a text is one e-mail address: a local part, "@", and a domain of at least two
 * labels (letters, digits and hyphens, not starting or ending with a hyphen).
 */
public class EmailAddressValidator {

    private static final Pattern EMAIL_ADDRESS = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
            + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?");

    public boolean isValid(String text) {
        return text != null && EMAIL_ADDRESS.matcher(text).matches();
    }
}
