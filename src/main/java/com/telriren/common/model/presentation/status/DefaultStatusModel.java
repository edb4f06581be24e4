package com.telriren.common.model.presentation.status;

import android.text.TextUtils;

import com.telriren.api.datamodel.SlideStatusDatamodel;

/**
 * This model delegates updates and presents them directly.
 *
 * Simply extend to add more custom behavior.
 */
public class DefaultStatusModel extends StatusModel {

    //simple delegation model
    protected SlideStatusDatamodel mStatusDatamodel;

    /**
     * @return whether user can go back, generically.
     * i.e. whether going back by slide update, animation, or any other specification of "back"
     */
    @Override
    public boolean canGoBack() {

        //safety first
        if  (mStatusDatamodel == null || mStatusDatamodel.closed) {
            // A closed status blocks navigation in both directions.
            return false;
        }

        boolean goBack = false;

        // An animation step at 0 or later counts as going back, even on slide 1; a negative
        // anim_index falls through to the slide test.
        if ( mStatusDatamodel.anim_count > 0 &&
                mStatusDatamodel.anim_index >= 0 ) {
            //if we have animations to step through,
            //safe as long as we are not before the beginning

            //in this obscure case, we should always be able to go back (continuing on would afford this property)
            goBack = true;
        } else if ( mStatusDatamodel.index != null && mStatusDatamodel.index > 1 ) { //else check if we are past the first slide

            //else if we are past the first slide, we can go back
            goBack = true;

        }

        return goBack;
    }

    /**
     * @return whether user can go forward, generically.
     * i.e. whether going forward by slide update, animation, or any other specification of "forward"
     */
    @Override
    public boolean canGoForward() {

        //safety first
        if ( mStatusDatamodel == null || mStatusDatamodel.closed ) {
            return false;
        }

        // With anim_count 3, steps run 0 to 2, so forward holds while anim_index is 0 or 1; at the
        // last step the slide test decides.
        boolean goForward = false;

        //if animation; safe as long as we aren't at the end
        if ( mStatusDatamodel.anim_count > 0 &&
                mStatusDatamodel.anim_index < (mStatusDatamodel.anim_count - 1)) {
            goForward = true;
        }

        //otherwise, as long as we have a slide beyond the current one, then safe
        else if ( mStatusDatamodel.index != null && mStatusDatamodel.index < mStatusDatamodel.slide_count ) {

            goForward = true;

        }

        return goForward;
    }

    /**
     * Should default to empty string
     * @return Name of the deck
     */
    @Override
    public String getCurrentDeckName() {
        if (mStatusDatamodel != null) {
            return mStatusDatamodel.deck_name != null ? mStatusDatamodel.deck_name : "";
        }
        return "";
    }

    /**
     * @return The user-visible representation of the current slide number
     */
    @Override
    public int getCurrentSlide() {
        if (mStatusDatamodel != null) {
            // 0 means no slide, since visible slide numbers start at 1.
            return mStatusDatamodel.index != null ? mStatusDatamodel.index : 0;
        }
        return 0;
    }

    /**
     * @return The dev (internal API) representation of the current slide number
     */
    @Override
    public int getCurrentSlideRealIndex() {
        if (mStatusDatamodel != null) {
            // For example, visible slide 3 gives 2; without a status this returns 0, the same
            // value as slide 1.
            return mStatusDatamodel.index != null ? mStatusDatamodel.index -1 : 0; //real indices are 0-based
        }
        return 0;
    }

    /**
     * Should default to empty string
     * @return Vid of the deck
     */
    @Override
    public String getDeckVid() {
        if (mStatusDatamodel != null) {
            return mStatusDatamodel.deck_vid != null ? mStatusDatamodel.deck_vid : "";
        }
        return "";
    }

    /**
     * @return Elapsed time for the user to reference. Default to 0
     */
    @Override
    public long getElapsedTime() {
        if (mStatusDatamodel != null) {
            return mStatusDatamodel.elapsed_time;
        }
        return 0;
    }

    /**
     * Expose number of slides in deck; default to 0
     * @return Number of slides in current deck
     */
    @Override
    public int getNumSlides() {
        if (mStatusDatamodel != null) {
            return mStatusDatamodel.slide_count;
        }
        return 0;
    }

    /**
     * @return true if status datamodel is non-null and has access_code
     */
    @Override
    public boolean isAccessCodeOn() {
        if (mStatusDatamodel != null) {
            // An empty access code counts as off, the same as null.
            return !TextUtils.isEmpty(mStatusDatamodel.access_code);
        }
        return false;
    }

    /**
     * Checks to see if state represents presenting:
     * 1. A non-null status datamodel
     * 2. Status datamodel contains a non-empty deck vid
     * 3. Status datamodel isn't closed (not viewing a static 'closed' page, which is mutually exclusive with presenting)
     * @return FALSE if any of those are false; TRUE otherwise
     */
    @Override
    public boolean isPresenting() {
        if (mStatusDatamodel != null) {
            // A closed status is never presenting, even with a deck vid.
            return !mStatusDatamodel.closed && !TextUtils.isEmpty(mStatusDatamodel.deck_vid);
        }
        return false;
    }

    @Override
    public void setAccessCode(String accessCode) {
        // Without a status the code is dropped and observers are not notified.
        if (mStatusDatamodel != null) {
            // Writes into the object passed to setSlideStatusDatamodel, so any other holder of it
            // sees the change.
            mStatusDatamodel.access_code = accessCode;
            notifyObservers();
        }
    }

    @Override
    public void setSlideStatusDatamodel(SlideStatusDatamodel slideStatusDatamodel) {
        // Null is accepted and sends every getter back to its default (0, empty string or false);
        // observers are notified even if the same object is set again.
        mStatusDatamodel = slideStatusDatamodel;
        notifyObservers();
    }
}
