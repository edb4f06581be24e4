/*
 * Serializable notification item nesting its payload model beside type and created strings.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

/**
 * Data model for Notification Item
 */
public class NotificationDatamodel extends BaseDatamodel implements Serializable {
    private static final long serialVersionUID = 1L;

    public NotificationJsonDatamodel jsonDatamodel;
    public String type;
    public String created;
    /**
     * viewed is a primitive, so it reads false when never set.
     */
    public boolean viewed;
}
