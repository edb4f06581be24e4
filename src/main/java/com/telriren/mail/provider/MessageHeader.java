/*
 * Exposes the message column name constants by implementing Message.MessageColumns.
 */
package com.telriren.mail.provider;

public class MessageHeader implements Message.MessageColumns {
    
}
