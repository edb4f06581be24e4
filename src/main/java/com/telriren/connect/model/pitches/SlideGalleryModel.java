/*
 * Supplies the text for each view of a session in a slide gallery, addressed by view index: how
 * long the slide was viewed, its position out of the total, and the name of the deck that holds
 * the slide. Each value is computed on every call from the pitch and session given to the
 * constructor.
 */
package com.telriren.connect.model.pitches;

import android.content.Context;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.datamodel.ViewDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.common.util.UiUtil;
import com.telriren.connect.R;

public class SlideGalleryModel extends ObservableModel {

    private final Context mContext;

    private final PitchDatamodel mPitch;

    private final SessionDatamodel mSession;

    public SlideGalleryModel(Context context, PitchDatamodel pitch, SessionDatamodel session) {
        mContext = context;
        mPitch = pitch;
        mSession = session;
    }

    public String getDurationText(int index) {
        ViewDatamodel view = mSession.views[index];
        // Length is end_time minus start_time, handed to the UI helper that formats it in two
        // units.
        return UiUtil.secondsToDisplayStringTwoUnits(view.end_time - view.start_time);
    }

    public String getSlideNumberText(int index) {
        // The index is zero-based, so the first view reads as position 1; the format takes the
        // position and then the view count.
        return String.format(mContext.getString(R.string.slide_gallery_slide_number),
                index + 1, mSession.views.length);
    }

    public String getTitleText(int index) {
        ViewDatamodel view = mSession.views[index];
        // Don't assume perfect response from server; may be deck mismatch.
        for (DeckDatamodel deck : mPitch.decks) {
            for (SlideDatamodel slide : deck.slides) {
                if (view.slide.code.equals(slide.code)) {
                    // The first deck containing the slide code names the title.
                    return deck.name;
                }
            }
        }

        // In development builds a slide with no deck fails at once with the pitch id and deck
        // count; in other builds the title is empty.
        if (CsDebug.DEV_MODE) {
            throw new IllegalStateException("No deck found for slide code: "
                    + view.slide.code + "." + " pitch_id=" + mPitch.pitch_id
                    + ";decks length=" + mPitch.decks.length);
        }
        return "";
    }
}
