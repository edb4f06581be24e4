/*
 * Fetches a slide's image as binary data, either the full image or its thumbnail. When the slide
 * already has a URL for the chosen kind, getFullUrl returns that URL directly. Otherwise it logs a
 * warning and falls back to super.getFullUrl(). Only in that fallback case does getParams add the
 * slide code and type. getKey applies the same test, so a request that uses a direct URL is keyed
 * by slide code and type instead of by the base key.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.BinaryDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;
import com.telriren.api.util.Util;

import java.util.HashMap;

/**
 * Returns the slide's image, using {@link ImageType} to optionally specify the type of image.
 */
public class ImageRequest extends BaseRequest<BinaryDatamodel> {

	public static enum ImageType {
		DEFAULT(""),
		THUMB("thumb");

		/**
		 * Value that getParams sends as the type parameter for thumbnails. getKey always puts it
		 * into the key map, including for DEFAULT.
		 */
		public String query_value;

		ImageType(String query_value) {
			this.query_value = query_value;
		}
	}

	private final SlideDatamodel mSlide;
	private ImageType mType;

	public ImageRequest(SlideDatamodel slide) {
		super(new BinaryDatamodel());
		mSlide = slide;
		mType = ImageType.DEFAULT;
	}

	/**
	 * @param type may be {@link com.telriren.api.request.impl.ImageRequest.ImageType#DEFAULT} or {@link com.telriren.api.request.impl.ImageRequest.ImageType#THUMB}
	 */
	public ImageRequest(SlideDatamodel slide, ImageType type) {
		this(slide);
		mType = type;
	}

	@Override
	public String getEndpoint() {
		return "photo/by_id";
	}

	@Override
	public String getFullUrl() {
		// Any type other than DEFAULT takes the thumbnail branch here, while getKey and getParams
		// test for THUMB by name. With only these two constants, all three methods choose the same
		// branch.
		if (mType != ImageType.DEFAULT) {
			if (!Util.isEmpty(mSlide.thumb_url)) {
				return mSlide.thumb_url;
			} else {
				mContext.log("Warning: Missing slide thumbnailUrl for slide code %s", mSlide.code);
			}
		} else {
			if (!Util.isEmpty(mSlide.image_url)) {
				return mSlide.image_url;
			} else {
				mContext.log("Warning: Missing slide imageUrl for slide code %s", mSlide.code);
			}
		}

		// Reached only when the chosen URL is empty, after the warning is logged.
		return super.getFullUrl();
	}

	@Override
	public String getKey() {
		// The same condition as in getParams. When the URL for the chosen type is missing, the
		// request goes through the endpoint and keeps the base key.
		if ((mType == ImageType.DEFAULT && Util.isEmpty(mSlide.image_url) ||
				(mType == ImageType.THUMB && Util.isEmpty(mSlide.thumb_url)))) {
			return super.getKey();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", mSlide.code);
		params.put("type", mType.query_value);
		return getKeyFromMap(params);
	}

	@Override
	public HashMap<String, Object> getParams() {
		if ((mType == ImageType.DEFAULT && Util.isEmpty(mSlide.image_url) ||
				(mType == ImageType.THUMB && Util.isEmpty(mSlide.thumb_url)))) {
			mParams.put("code", mSlide.code);
			if (mType != ImageType.DEFAULT) {
				mParams.put("type", mType.query_value);
			}
		}
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
