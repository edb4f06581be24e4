/*
 * Serializable payload for a notification, holding a recipient list; user, session, viewer and
 * view identifiers; and name, subject and email text. Unlike most models here, its fields are
 * private and reached only through getter and setter pairs. Every one of the eleven fields has
 * such a pair, and each accessor reads or writes its field directly with no checks. Accessor names
 * mirror field names exactly, underscores included, as in getCompany_name.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * Data model for Notification json
 */
public class NotificationJsonDatamodel extends BaseDatamodel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts null and stays null until its setter runs. None of the setters reject
     * null.
     */
    private List<NotificationJsonRecipientsModel> recipients;
    private String userVID;
    private String sessionVID;
    private String company_name;
    private String recipient_name;
    private String name;
    private String subject;
    private String visibleID;
    private String recipient_email;
    private String viewerID;
    private String viewVID;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getViewerID() {
        return viewerID;
    }

    public void setViewerID(String viewerID) {
        this.viewerID = viewerID;
    }

    public String getViewVID() {
        return viewVID;
    }

    public void setViewVID(String viewVID) {
        this.viewVID = viewVID;
    }

    public String getVisibleID() {
        return visibleID;
    }

    public void setVisibleID(String visibleID) {
        this.visibleID = visibleID;
    }

    public String getRecipient_email() {
        return recipient_email;
    }

    public void setRecipient_email(String recipient_email) {
        this.recipient_email = recipient_email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    /**
     * Returns the stored list reference, not a copy, so a caller adding or removing recipients
     * changes this object's state.
     */
    public List<NotificationJsonRecipientsModel> getRecipients() {
        return recipients;
    }

    /**
     * Keeps the given list as is, so later changes the caller makes to that list show up here as
     * well.
     */
    public void setRecipients(List<NotificationJsonRecipientsModel> recipients) {
        this.recipients = recipients;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUserVID() {
        return userVID;
    }

    public void setUserVID(String userVID) {
        this.userVID = userVID;
    }

    public String getSessionVID() {
        return sessionVID;
    }

    public void setSessionVID(String sessionVID) {
        this.sessionVID = sessionVID;
    }
}
