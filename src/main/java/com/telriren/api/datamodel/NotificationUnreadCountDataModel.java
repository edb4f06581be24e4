/*
 * Response model carrying an unread count as a primitive int, so it reads zero when unset.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class NotificationUnreadCountDataModel extends BaseDatamodel implements Serializable {

    public int unreadCount;

}
