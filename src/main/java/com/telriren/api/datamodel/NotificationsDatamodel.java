/*
 * Serializable wrapper holding an array of notification items beside the inherited success flag
 * and errors.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

/**
 * Data model for notifications
 */
public class NotificationsDatamodel extends BaseDatamodel implements Serializable {
    private static final long serialVersionUID = 1L;

    public NotificationDatamodel[] notificationDatamodels;
}
