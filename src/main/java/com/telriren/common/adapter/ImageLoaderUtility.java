/*
 * Loads slide images asynchronously and delivers decoded bitmaps to a listener on the main thread.
 * loadImage adds each new request to a shared list capped at MAX_IMAGE_REQUESTS. When the cap is
 * exceeded, it marks the oldest requests CANCELLED, then runs the new request through
 * Registry.sApi. On completion the request leaves the list and successful bytes are decoded with a
 * sample size chosen from the heap limit and the payload size. Either onImageLoaded or
 * onImageFailed is then posted through a main-looper Handler; cancelled requests produce no
 * callback.
 */
package com.telriren.common.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.request.impl.ImageRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;
import com.telriren.common.log.CsLog;

import java.util.HashMap;
import java.util.LinkedList;

public class ImageLoaderUtility {
    public interface OnImageLoadCompleteListener {
        // Called on main thread
        void onImageLoaded(SlideDatamodel s, Bitmap b);
        void onImageFailed(SlideDatamodel s);
    }

    /**
     * Cap on tracked requests; with the default 6, queuing a seventh cancels the oldest.
     */
    public static int MAX_IMAGE_REQUESTS = 6;
    /**
     * Requests still in flight, oldest first; guarded by locking on the list itself because
     * loadImage and completion callbacks both change it.
     */
    private static LinkedList<ImageRequest> mRequests = new LinkedList<ImageRequest>();
    
    private static String LOG_TAG = ImageLoaderUtility.class.getSimpleName();

    /**
     * Bound to the main looper so every listener call reaches the UI thread, whatever thread the
     * completion runs on.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private static HashMap<String, Bitmap> DREAMFORCE_BITMAPS = new HashMap<String, Bitmap>();
    
    /**
     * Picks BitmapFactory's inSampleSize: a heap limit under 32,000,000 bytes always gives 2, a
     * limit under 75,000,000 gives 2 only for payloads over 100,000 bytes, otherwise 1. For
     * example, a 50,000,000-byte heap and a 150,000-byte image decode at half width and half
     * height.
     */
    private static int getSampleSize(int dataLength) {
        boolean lowMem = Runtime.getRuntime().maxMemory() < 32000000;
        boolean slowMem = Runtime.getRuntime().maxMemory() < 75000000;

        if (lowMem == true) {
            return 2;
        } else if (slowMem == true) {
            if (dataLength > 100000) {
                return 2;
            }
        }
        
        return 1;
    }
    
    public static void loadImage(final SlideDatamodel slide, ImageRequest.ImageType type, final OnImageLoadCompleteListener listener) {
        final ImageRequest request = new ImageRequest(slide, type);
        synchronized(mRequests) {
            mRequests.add(request);
            while(mRequests.size() > MAX_IMAGE_REQUESTS) {
                mRequests.removeFirst().setStatus(RequestStatus.CANCELLED);
            }
        }
        
        Registry.sApi.runRequest(new RequestObserver<ImageRequest>() {
            @Override
            public void onComplete(ImageRequest r) {
                synchronized(mRequests) {
                    // An evicted request has already left the list, so this removal does nothing
                    // for it.
                    mRequests.remove(r);
                }
                // Non-success statuses other than CANCELLED are reported as failures; cancelled
                // requests end silently.
                if(r.getStatus()!= RequestStatus.SUCCESS) {
                    if(r.getStatus() != RequestStatus.CANCELLED) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageFailed(slide);
                            }
                        });
                    }
                } else {
                    byte[] imageBytes = r.getDatamodel().bytes;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = getSampleSize(imageBytes.length);
                    
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

                    // A failed decode is logged and reported to the listener as a failure.
                    if (bitmap == null) {
                        CsLog.log("WTF", "image bitmap is null! url: " + r.getFullUrl() + ". slidecode: " + slide.code + ". thumburl: " + slide.thumb_url);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageFailed(slide);
                            }
                        });
                        return;
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageLoaded(slide, bitmap);
                        }
                    });
                }
            }
        }, request);
    }
}
