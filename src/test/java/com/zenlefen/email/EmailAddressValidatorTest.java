package com.zenlefen.email;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailAddressValidatorTest {

    @Test
    public void oneAddressWithADomainOfTwoLabelsIsValid() {
        EmailAddressValidator validator = new EmailAddressValidator();
        for (String valid : new String[] {"alice@local.test", "a.b+c@mail.example-1.org"}) {
            assertTrue(valid, validator.isValid(valid));
        }
        for (String invalid : new String[] {"alice@", "alice", "@local.test", "alice@local", "a@b.c d",
                "a..b@local.test", "a@-x.test", "a@b.test, c@d.test", null}) {
            assertFalse(invalid, validator.isValid(invalid));
        }
    }
}
