/*
 * Base fragment that logs its lifecycle. When mNeedsApi is true, onCreate finds or adds a headless
 * ApiRequestFragment under a fixed tag in the child fragment manager, and runRequest hands
 * requests to it with the registry's API. When a subclass enables the workaround flag, it captures
 * its view as a bitmap in onPause and sets that bitmap as the view background in onDestroyView.
 * Transition animations can be replaced for all such fragments through FragmentUtils.
 */
package com.telriren.common.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telriren.api.request.infra.BaseRequest;
import com.telriren.common.appstate.Registry;
import com.telriren.common.log.CsLog;
import com.telriren.common.util.CompatUtil;

public class BaseCsSherlockFragment extends Fragment {

	public static String FRAGTAG_APIREQUEST = "api-request";

	ApiRequestFragment mRequestFragment;

	protected Bitmap mBitmap = null;
	protected boolean mNeedsChildTransitionWorkaround = false;

	/**
	 * Read only in onCreate, so a subclass that wants no request fragment must clear it before
	 * calling super.onCreate, as ApiRequestFragment does.
	 */
	protected boolean mNeedsApi = true;

	// Captures the current content of the view as a bitmap
	public static Bitmap loadBitmapFromView(View v) {
		final int width = v.getWidth();
		final int height = v.getHeight();
		// createBitmap rejects a zero width or height, which is why onPause checks that both are
		// positive before calling here.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(0, 0, v.getWidth(), v.getHeight());
		v.draw(c);
		return b;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		CsLog.log("Fragment", "onAttach (%s)", this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CsLog.log("Fragment", "onCreate (%s)", this);

		if (mNeedsApi) {
			FragmentManager fm = getChildFragmentManager();
			// After recreation the child fragment manager restores the earlier request fragment,
			// so looking it up by tag first avoids adding a second one.
			mRequestFragment = (ApiRequestFragment) fm.findFragmentByTag(FRAGTAG_APIREQUEST);

			// Attach a request fragment to this one for running API requests
			if (mRequestFragment == null) {
				mRequestFragment = FragmentFactory.getInstance().getApiRequestFragment();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(mRequestFragment, FRAGTAG_APIREQUEST);
				ft.commit();
			}
		}
	}

	// uses the overriding fragment transition anims from FragmentUtils, if enabled
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (!FragmentUtils.shouldOverrideFragmentAnims()) {
			return super.onCreateAnimation(transit, enter, nextAnim);
		}

		int anim_id = -1;
		if (!enter) {
			anim_id = FragmentUtils.getOverrideExitAnim();
		} else {
			anim_id = FragmentUtils.getOverrideEnterAnim();
		}
		return AnimationUtils.loadAnimation(getActivity(), anim_id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		CsLog.log("Fragment", "onDestroy (%s)", this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		CsLog.log("Fragment", "onDestroyView (%s)", this);
		// Uses the bitmap taken in the last onPause as the view background, then drops it so it is
		// applied only once.
		if (mNeedsChildTransitionWorkaround) {
			if (mBitmap != null) {
				BitmapDrawable b = new BitmapDrawable(getResources(), mBitmap);
				CompatUtil.viewSetBackgroud(getView(), b);

				mBitmap = null;
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mNeedsChildTransitionWorkaround) {
			if (getView() != null && getView().getHeight() > 0 && getView().getWidth() > 0) {
				mBitmap = loadBitmapFromView(getView());
			}
		}
	}

	protected void runRequest(BaseRequest<?> r) {
		// Only onCreate with mNeedsApi true sets the field, so this throws for subclasses that
		// cleared it, or when called before onCreate.
		if (mRequestFragment == null) {
			throw new IllegalStateException("Somehow the api request fragment is null!");
		}

		// Results do not come back here; they arrive as DataUpdateEvents posted on the EventBus.
		mRequestFragment.runRequest(Registry.sApi, r);
	}

}
