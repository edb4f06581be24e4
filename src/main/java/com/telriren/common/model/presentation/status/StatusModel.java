package com.telriren.common.model.presentation.status;

import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.common.model.infra.ObservableModel;

/**
 * The source of truth for any common data fields ui's would like to present or
 * reference.
 *
 * To use: subclass this model in order to have a delegation model for slide status
 * updates. Query this model in order to access any data you want.
 *
 * Common data fields include (but not limited to):
 * a. current_slide
 * b. slide_count (num_slides)
 * c. elapsed_time
 * d. deck_name
 * e. closed
 *
 * We would like to pre-process the data to represent what we want, as well as providing a common
 * way to present logic bound to custom models, uifragments, or whatever else may be added in the future.
 */
public abstract class StatusModel extends ObservableModel {

    /**
     * @return whether user can go back, generically.
     * i.e. whether going back by slide update, animation, or any other specification of "back"
     */
    public abstract boolean canGoBack();

    /**
     * @return whether user can go forward, generically.
     * i.e. whether going forward by slide update, animation, or any other specification of "forward"
     */
    public abstract boolean canGoForward();

    /**
     * Should default to empty string
     * @return Name of the deck
     */
    public abstract String getCurrentDeckName();

    /**
     * @return The user-visible representation of the current slide
     */
    public abstract int getCurrentSlide();

    /**
     * @return The dev (internal API) representation of the current slide
     */
    public abstract int getCurrentSlideRealIndex();

    /**
     * Should default to empty string
     * @return Vid of the deck
     */
    public abstract String getDeckVid();

    /**
     * @return Elapsed time for the user to reference. Default to 0
     */
    public abstract long getElapsedTime();

    /**
     * Expose number of slides in deck; default to 0
     * @return Number of slides in current deck
     */
    public abstract int getNumSlides();

    /**
     * @return true if status datamodel is non-null and has access_code
     */
    public abstract boolean isAccessCodeOn();

    /**
     * Checks to see if state represents presenting:
     * 1. A non-null status datamodel
     * 2. Status datamodel contains a non-empty deck vid
     * 3. Status datamodel isn't closed (not viewing a static 'closed' page, which is mutually exclusive with presenting)
     * @return FALSE if any of those are false; TRUE otherwise
     */
    public abstract boolean isPresenting();

    /**
     * Publishes an update to status with a new access code
     * @param accessCode Status's new access code
     */
    public abstract void setAccessCode(String accessCode);

    /**
     * Replaces the whole status at once; implementations should notify observers so UIs re-read
     * every field. Getters are expected to return defaults before the first call and after a null,
     * so callers need no null checks. setAccessCode only changes one field of the status already
     * set here.
     */
    public abstract void setSlideStatusDatamodel(SlideStatusDatamodel slideStatusDatamodel);

}
