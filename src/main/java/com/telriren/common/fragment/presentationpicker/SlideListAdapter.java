/*
 * Adapts a PickerDeckModel to the slide ListView. Each row shows a thumbnail that loads
 * asynchronously, with a loading indicator until it arrives, and the model's selected index is
 * highlighted. Each row's SlideViewHolder doubles as the load listener. It checks the image view's
 * tag so that a late image is not put into a row recycled for another slide, and model changes
 * redraw the list through onUpdate.
 */
package com.telriren.common.fragment.presentationpicker;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.request.impl.ImageRequest;
import com.telriren.common.R;
import com.telriren.common.adapter.ImageLoaderUtility;
import com.telriren.common.log.CsLog;
import com.telriren.common.model.infra.ModelObserver;
import com.telriren.common.model.infra.ObservableModel;

public class SlideListAdapter extends BaseAdapter implements ModelObserver {

	private final LayoutInflater mInflater;
    private final PickerDeckModel mModel;
    
	public SlideListAdapter(LayoutInflater inflater, PickerDeckModel model) {
		super();
		mInflater = inflater;
		mModel = model;
	}

	@Override
	public int getCount() {
		return mModel.getNumSlides();
	}

	@Override
	public Object getItem(int pos) {
		return mModel.getSlideAt(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		SlideViewHolder holder;
		
        if(convertView != null) {
            holder = (SlideViewHolder)convertView.getTag();
        }
        else {
            convertView = mInflater.inflate(R.layout.item_slide_list, parent, false);
            holder = new SlideViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.slide_image);
            holder.loading = convertView.findViewById(R.id.loading);
            convertView.setTag(holder);
        }
        // Kept on the holder so SlideListFragment can match row views to list positions after
        // scrolling.
        holder.pos = pos;
        
        SlideDatamodel slideData = mModel.getSlideAt(pos);

        // Image code for this slide as tag, so we don't populate wrong image to
        // recycled view
        String imageCode = slideData.code;
        holder.image.setTag(imageCode);
        
        // Request image. If success, because of ImageLoadCompleteListener passed
        // in, the callback happens later when image is actually downloaded.
        holder.loading.setVisibility(View.VISIBLE);
        // Every bind, including one of a recycled row, starts with the image hidden and the
        // spinner showing until onImageLoaded arrives for the matching code.
        holder.image.setVisibility(View.INVISIBLE);
        ImageLoaderUtility.loadImage(slideData, ImageRequest.ImageType.THUMB, holder);
        
        // The background is reset on non-selected rows too, because a recycled row may still carry
        // the highlight from its earlier position.
        if(pos != mModel.getSelectedIndex()) {
            convertView.setBackgroundDrawable(null);
        }
        else {
            convertView.setBackgroundResource(R.color.bg_selected_slide);
        }
        
        return convertView;
	}

	@Override
	public void onUpdate(ObservableModel obs) {
		// Registered by SlideListFragment while its view exists; any model change redraws the
		// visible rows.
		notifyDataSetChanged();
	}
	
	/**
	 * One holder per row view, stored as that view's tag.
	 */
	public static class SlideViewHolder implements ImageLoaderUtility.OnImageLoadCompleteListener {
        public int pos;
        public ImageView image;
        public View loading;
        
        @Override
        public void onImageLoaded(SlideDatamodel sourceData, Bitmap bitmap) {
            // Compare source Code with ImageView's tag to see if view has 
            // been recycled. If it has been, skip
            if(! sourceData.code.equals(image.getTag())) {
                CsLog.log("ImageDebug",
                        "Skipped     source(%s) tag(%s)", sourceData.code, image.getTag());
                return;
            }
            
            CsLog.log("ImageDebug",
                    "Populating  source(%s) tag(%s)", sourceData.code, image.getTag());
            image.setImageBitmap(bitmap);
            image.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            
        }

        @Override
        public void onImageFailed(SlideDatamodel sourceData) {
        }
    }

}
