/*
 * Stand-in for the outside email library's com.android.emailcommon.service.SearchParams (no
 * registry serves it): what a server-side mail search looks for, and from which result on.
 */
package com.android.emailcommon.service;

public class SearchParams {
    public final long mMailboxId;
    public final String mFilter;
    public int mOffset;

    public SearchParams(long mailboxId, String filter) {
        mMailboxId = mailboxId;
        mFilter = filter;
    }
}
