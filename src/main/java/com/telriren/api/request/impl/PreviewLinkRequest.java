/*
 * Builds a POST request for a deck preview link, turning the constructor's options into form
 * parameters and reading the reply into a PreviewLinkDatamodel. The constructor maps the
 * DownloadType enum to its wire string once. getParams then fills the inherited mParams map from
 * the stored fields, writing booleans as "0"/"1" strings. It leaves out the deck, lead form and
 * expiry entries when they are empty or not positive.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.PreviewLinkDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class PreviewLinkRequest extends BaseRequest<PreviewLinkDatamodel> {

    /**
     * Wire values differ from the constant names: bottom_end is sent as "all", and off, like null,
     * becomes "none".
     */
    public enum DownloadType {
        off,
        top,
        bottom,
        end,
        bottom_end,
    }

    private final boolean mAlertOnSlide;
    private final String[] mDeckVID;
    private final String mLeadformVID;
    private final boolean mGetFeedback;
    private final boolean mNoForwards;
    private final String mDownload;
    private final int mExpireDays;

    public PreviewLinkRequest(String[] deckVIDs, String leadFormVID, int expireDays,
                              boolean alertOnSlides,
                              boolean getFeedback, boolean noForwards, DownloadType downloadType) {
        super(new PreviewLinkDatamodel());
        mDeckVID = deckVIDs;
        mLeadformVID = leadFormVID;
        mExpireDays = expireDays;
        mAlertOnSlide = alertOnSlides;
        mGetFeedback = getFeedback;
        mNoForwards = noForwards;
        mDownload = getDownloagType(downloadType);
    }

    /**
     * Returns the download string for the given type. For example, bottom_end gives "all", while
     * off falls to the default branch and null skips the switch, so both give "none".
     */
    public String getDownloagType(DownloadType downloadType) {
        if(downloadType != null) {
            switch (downloadType) {
                case bottom:
                    return "bottom";
                case end:
                    return "end";
                case bottom_end:
                    return "all";
                case top:
                    return "top";
                default:
                    return "none";
            }
        }
        return "none";
    }

    @Override
    public String getEndpoint() {
        return API_PATH + "email/preview_link";
    }

    @Override
    public HashMap<String, Object> getParams() {
        if(mDeckVID != null && mDeckVID.length > 0) {
            mParams.put("deckVID", mDeckVID);
        }
        // Both alert keys are driven by the single alertOnSlides flag.
        mParams.put("view_alerts", !mAlertOnSlide?"0":"1");
        mParams.put("push_alerts", !mAlertOnSlide?"0":"1");
        // Zero or negative days means no expiry, so show_expire is "0" and expire_days is left
        // out. A value of 7 gives show_expire "1" and expire_days "7".
        if(mExpireDays <= 0) {
            mParams.put("show_expire", "0");
        } else {
            mParams.put("show_expire", "1");
            mParams.put("expire_days", String.valueOf(mExpireDays));
        }
        if(mLeadformVID != null && !"".equals(mLeadformVID)) {
            mParams.put("leadformVID", mLeadformVID);
        }
        mParams.put("get_feedback", !mGetFeedback?"0":"1");
        mParams.put("no_forwards", !mNoForwards?"0":"1");
        mParams.put("download", mDownload);
        return mParams;
    }

    @Override
    public RequestVerb getVerb() {
        return RequestVerb.POST;
    }

}
