package com.telriren.api.datamodel;

import java.io.Serializable;

/**
 * One entry of the "recipients" list of a notification's JSON, filled by Gson.
 */
public class NotificationJsonRecipientsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
