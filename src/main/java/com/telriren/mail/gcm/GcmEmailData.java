package com.telriren.mail.gcm;

import java.io.Serializable;

/**
 * Serializable push payload. The cache deduplicates it by email together with messageId.
 */
public class GcmEmailData implements Serializable {
    /**
     * Sender of the Email
     */
    public String from;

    /**
     * Subject of the Email
     */
    public String subject;

    /**
     * Email that has received the mail
     */
    public String email;

    /**
     * MessageID of the Email
     */
    public String messageId;


}
