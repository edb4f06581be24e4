/*
 * Calls the sync endpoint with a GET, sending three space figures and two flags, and reads the
 * result into a SyncUpdatesDatamodel. The values are fixed at construction and written into
 * mParams on each getParams call.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SyncUpdatesDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class SyncRequest extends BaseRequest<SyncUpdatesDatamodel> {

    private final int mTotalSpace;
    private final int mMaxSpace;
    private final int mFreeSpace;
    private final boolean mBookmarkOnly;
    private final boolean mFullSync;

    /**
     * The three space values are plain ints with no range check, and no unit is fixed in this
     * class.
     */
    public SyncRequest(int totalSpace, int maxSpace, int freeSpace, boolean bookmarkOnly, boolean fullSync) {
        super(new SyncUpdatesDatamodel());
        mTotalSpace = totalSpace;
        mMaxSpace = maxSpace;
        mFreeSpace = freeSpace;
        mBookmarkOnly = bookmarkOnly;
        mFullSync = fullSync;
    }

    @Override
    public String getEndpoint() {
        return API_PATH + "sync";
    }

    @Override
    public HashMap<String, Object> getParams() {
        // Unlike the other requests here, these are put as boxed Integer and Boolean values rather
        // than "0"/"1" strings. How they are written out is left to whatever reads mParams.
        mParams.put("total_space", mTotalSpace);
        mParams.put("max_space", mMaxSpace);
        mParams.put("free_space", mFreeSpace);
        mParams.put("bookmark_only", mBookmarkOnly);
        mParams.put("full_sync", mFullSync);
        return mParams;
    }

    @Override
    public RequestVerb getVerb() {
        return RequestVerb.GET;
    }
}
