/*
 * Prepares a bar graph of one session's views, with one bar per view, each having a width, a
 * height fraction and a color. The constructor reads bar size limits and the default color from
 * app resources. It fixes one bar width that fits all bars across the screen and finds the longest
 * view once, so height lookups only divide by that stored length. A bar's color comes from the
 * deck that contains the viewed slide.
 */
package com.telriren.connect.model.pitches;

import android.content.Context;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.datamodel.ViewDatamodel;
import com.telriren.common.appstate.Registry;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.common.util.UiUtil;
import com.telriren.connect.R;

public class SessionGraphModel extends ObservableModel {

    // Height fraction given to the tallest bar.
    private static final float PERCENTAGE_OF_MAX = .8f;

    private final Context mContext;

    private final SessionDatamodel mSession;

    private final PitchDatamodel mPitch;

    private final int mBarWidthMax;

    private final int mBarWidthMin;

    private final int mBarPadding;

    private final int mBarDefaultColor;

    private final int mBarWidth;

    private int mIndexOfLargest;

    private long mLengthOfLargest;

    public SessionGraphModel(Context context, PitchDatamodel pitch, SessionDatamodel session) {
        mContext = context;
        mPitch = pitch;
        mSession = session;

        mBarWidthMax = Registry.sResources
                .getDimensionPixelSize(R.dimen.slide_details_bar_max_width);
        mBarWidthMin = Registry.sResources
                .getDimensionPixelSize(R.dimen.slide_details_bar_min_width);
        mBarPadding = Registry.sResources
                .getDimensionPixelSize(R.dimen.slide_details_bar_leftright_padding) * 2;
        mBarDefaultColor = Registry.sResources.getColor(R.color.blockslide_default_color);
        // Must follow the limits and padding above, since calculateBarWidth reads them.
        mBarWidth = calculateBarWidth();

        // Pre-calculate the biggest width.
        mLengthOfLargest = 0;
        int index = 0;
        for (ViewDatamodel view : mSession.views) {
            long viewLength = view.end_time - view.start_time;
            // True when this view is not longer than the current best, so on a tie the earlier
            // index stays. Example: lengths 30, 50, 50 keep index 1 with length 50. Since the
            // search starts at 0, a view of zero or negative length never becomes largest.
            boolean firstLargest = viewLength <= mLengthOfLargest;
            if (!firstLargest) {
                mLengthOfLargest = viewLength;
                mIndexOfLargest = index;
            }
            index++;
        }
    }

    private int calculateBarWidth() {
        // Splits the screen width left after padding among all bars, then clamps it between min
        // and max. Example: screen 1080, 10 views, padding 16 gives (1080 − 160) / 10 = 92 before
        // clamping.
        int barWidth = (UiUtil.getScreenWidth(mContext) - getCount() * mBarPadding) / getCount();
        if (barWidth > mBarWidthMax) {
            barWidth = mBarWidthMax;
        } else if (barWidth < mBarWidthMin) {
            barWidth = mBarWidthMin;
        }
        return barWidth;
    }

    /**
     * Get the color that represents this view.
     */
    private int getColorForView(ViewDatamodel view) {
        // The first deck whose slides contain the view's slide code wins, so a slide present in
        // two decks takes the earlier deck's color.
        for (DeckDatamodel deck : mPitch.decks) {
            for (SlideDatamodel slide : deck.slides) {
                if (slide.code.equals(view.slide.code)) {
                    return UiUtil.colorStringToHex(deck.color);
                }
            }
        }
        // Used when no deck of the pitch contains the slide.
        return mBarDefaultColor;
    }

    public int getBarColor(int index) {
        return getColorForView(mSession.views[index]);
    }

    /**
     * The longest view always gets exactly 0.8. Example: longest 50 s and this view 20 s gives 20
     * / 50 × 0.8 = 0.32. When no view lasts longer than zero, every bar gets 0.
     */
    public float getBarHeightPercentage(int index) {
        if (mLengthOfLargest <= 0) {
            return 0f;
        }
        if (index == mIndexOfLargest) {
            return PERCENTAGE_OF_MAX;
        }
        ViewDatamodel view = mSession.views[index];
        long viewLength = view.end_time - view.start_time;
        // The cast to float keeps the fraction; long division would give 0 for every shorter view.
        return (viewLength / (float)mLengthOfLargest) * PERCENTAGE_OF_MAX;
    }

    public int getBarWidth() {
        return mBarWidth;
    }

    public int getCount() {
        return mSession.views.length;
    }
}
