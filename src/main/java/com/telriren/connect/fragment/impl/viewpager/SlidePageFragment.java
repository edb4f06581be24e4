/*
 * Shows one slide of a pitch as a page: the slide's thumbnail, a spinner until it loads, and a
 * feedback label that appears when any viewer of the pitch has an alert matching one of the
 * slide's alerts. Pitch and slide travel in the fragment arguments. onCreateView reads them,
 * registers with the event bus, starts the image load and, if the slide carries no alerts, runs a
 * slide info request. Results come back through onImageLoaded and onEventMainThread, which may
 * replace the shown state and recompute the label, and the bus registration is undone in
 * onDestroyView. Tapping a loaded image posts a navigation event with the pitch and current slide.
 */
package com.telriren.connect.fragment.impl.viewpager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.request.impl.ImageRequest;
import com.telriren.api.request.impl.SlideInfoRequest;
import com.telriren.common.adapter.ImageLoaderUtility;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.connect.R;
import com.telriren.connect.eventbus.event.navigation.NavToSlideInfoEvent;

import de.greenrobot.event.EventBus;

public class SlidePageFragment extends BaseCsSherlockFragment
        implements ImageLoaderUtility.OnImageLoadCompleteListener {

    private static final String DATA_KEY_PITCH = "pitch";

    private static final String DATA_KEY_SLIDE = "slide";

    private ImageView mFeedbackLabel;

    private PitchDatamodel mPitch;

    private View mProgress;

    private SlideDatamodel mSlide;

    private ImageView mSlideImage;

    /**
     * Both models go into the argument bundle as Serializable values, so they must be
     * serializable; onCreateView reads them back.
     */
    public static SlidePageFragment newInstance(PitchDatamodel pitch, SlideDatamodel slide) {
        SlidePageFragment fragment = new SlidePageFragment();
        Bundle data = new Bundle();
        data.putSerializable(DATA_KEY_PITCH, pitch);
        data.putSerializable(DATA_KEY_SLIDE, slide);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Acts only while the label is not yet visible, so repeated calls never restart the fade
     * animation.
     */
    private void showFeedbackLabel(boolean fade) {
        if (mFeedbackLabel.getVisibility() != View.VISIBLE) {
            if (fade) {
                Animation anim = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.fade_in_default);
                mFeedbackLabel.startAnimation(anim);
            }
            mFeedbackLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the label as soon as one slide alert id equals an alert id held by any viewer, and
     * hides it otherwise. It checks slide alerts in order, then each viewer, then that viewer's
     * alerts, skipping viewers without alerts. Example: slide alerts {a, b} and one viewer holding
     * b shows the label on the second slide alert. While the spinner is visible the label stays
     * hidden, which is why onImageLoaded calls this again.
     */
    private void updateFeedbackLabel(boolean fadeLabel) {
        // While still loading, or without alerts, just hide the label.
        if (mProgress.getVisibility() == View.VISIBLE
                || mSlide.alerts == null || mSlide.alerts.length == 0 || mPitch.viewers == null) {
            mFeedbackLabel.setVisibility(View.INVISIBLE);
            return;
        }

        for (AlertDatamodel alert : mSlide.alerts) {
            for (ViewerDatamodel viewer : mPitch.viewers) {
                if (viewer.alerts == null || viewer.alerts.length == 0) {
                    continue;
                }
                for (AlertDatamodel viewerAlert : viewer.alerts) {
                    if (viewerAlert.alert_id.equals(alert.alert_id)) {
                        showFeedbackLabel(fadeLabel);
                        return;
                    }
                }
            }
        }

        mFeedbackLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_slide, container, false);

        mProgress = rootView.findViewById(R.id.progress);
        mFeedbackLabel = (ImageView)rootView.findViewById(R.id.feedback);
        mSlideImage = (ImageView)rootView.findViewById(R.id.slide_image);
        // Tapping stays off until onImageLoaded installs the click listener, so a page without an
        // image can't navigate.
        mSlideImage.setClickable(false);
        mPitch = (PitchDatamodel)getArguments().getSerializable(DATA_KEY_PITCH);
        mSlide = (SlideDatamodel)getArguments().getSerializable(DATA_KEY_SLIDE);

        // Each view creation registers again, so onDestroyView must unregister to keep the pair
        // balanced.
        EventBus.getDefault().register(this);

        // Try to load image first.
        ImageLoaderUtility.loadImage(mSlide, ImageRequest.ImageType.THUMB, this);

        // Kick off slide info request, if necessary, to get alerts and feedback label.
        if (mSlide.alerts == null || mSlide.alerts.length == 0) {
            // The label is not touched here; it changes only if a DataUpdateEvent for a slide with
            // the same code arrives later.
            runRequest(new SlideInfoRequest(mPitch.pitch_id, mSlide.code));
        } else {
            // Alerts are already known, so the label is computed now and fades in if shown, though
            // it stays hidden while the spinner is visible.
            updateFeedbackLabel(true);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the superclass call keeps later main-thread events away from views
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Only successful slide updates pass. The match is by slide code rather than identity, so a
     * fresh copy of the same slide replaces mSlide and the label is recomputed from its alerts.
     */
    public void onEventMainThread(DataUpdateEvent event) {
        if (!event.isForAndSuccess(SlideDatamodel.class)) {
            return;
        }

        SlideDatamodel slide = (SlideDatamodel)event.getDatamodel();
        if (slide.code.equals(mSlide.code)) {
            mSlide = slide;
            updateFeedbackLabel(true);
        }
    }

    @Override
    public void onImageFailed(SlideDatamodel slide) {
        // The spinner stays on failure.
    }

    @Override
    public void onImageLoaded(SlideDatamodel slide, Bitmap image) {
        // Drops the result for a detached fragment or for a slide whose code differs from the one
        // shown.
        if (isDetached() || !slide.code.equals(mSlide.code)) {
            return;
        }
        // Hiding the spinner is what allows updateFeedbackLabel below to show the label at all.
        mProgress.setVisibility(View.GONE);
        mSlideImage.setImageBitmap(image);
        mSlideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSlide is read at tap time, so a slide replaced by a later update event is the
                // one sent.
                NavToSlideInfoEvent event = new NavToSlideInfoEvent(mPitch, mSlide);
                EventBus.getDefault().post(event);
            }
        });
        mSlideImage.setClickable(true);
        // No fade, so the label appears together with the image.
        updateFeedbackLabel(false);
    }
}
