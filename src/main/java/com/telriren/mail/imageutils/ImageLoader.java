/*
 * Loads round avatar bitmaps for mail senders into ImageViews through a process-wide singleton. A
 * display call first checks a memory cache keyed by the sender's first name or email. On a miss it
 * shows a default avatar and hands the load to a five-thread pool. A worker tries the file cache,
 * then a directory contact photo, then a bitmap drawn from the name and email, and stores the
 * result in the caches. A weak map from each view to the key it last asked for lets the worker and
 * UI thread drop results for views rebound to another sender.
 */
package com.telriren.mail.imageutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.telriren.mail.R;
import com.telriren.mail.chipsrecipient.RecipientEntry;
import com.telriren.mail.contacts.DirectoryContactsService;
import com.telriren.mail.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

public class ImageLoader {

    private static ImageLoader instance;
    static FileCache fileCache;

    static MemoryCache memoryCache = new MemoryCache();

    /**
     * Weak keys let recycled or discarded views drop out; the value is the cache key most recently
     * requested for that view.
     */
    private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;

    /**
     * Shared placeholder shown while a load is pending; it is loaded once from resources by the
     * first constructor call.
     */
    public static Bitmap defalutAvatarBmp;

    final int stub_id = R.drawable.people_icon0;

    protected DirectoryContactsService mDirectoryContactsService;

    /**
     * Static because the static loader and decode code use it. It holds the context of whichever
     * caller created the singleton first.
     */
    private static Context mContext;

    private ImageLoader(Context context) {
        mContext = context;
        mDirectoryContactsService = new DirectoryContactsService(mContext, null, 0);
        if (fileCache == null) {
            fileCache = new FileCache(context);
        }
        executorService = Executors.newFixedThreadPool(5);
        if (defalutAvatarBmp == null) {
            defalutAvatarBmp = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.people_icon0)).getBitmap();
        }
    }


    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (context) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Recording the key before any lookup is what makes an older pending load for this view see
     * itself as stale and skip its result.
     */
    public void DisplayImageSeed(String name, String email, ImageView imageView, boolean fillFrame) {
        String index = getCacheIndex(name, email);
        imageViews.put(imageView, index);
        Bitmap bitmap = memoryCache.get(index);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            queuePhoto(email, imageView, name, fillFrame ? 10 : 0);
            imageView.setImageBitmap(defalutAvatarBmp);
        }
    }
    
    private static String getCacheIndex(String name, String email) {
    	String result = TextUtils.isEmpty(name)? "" : name.split(",")[0];
    	if (result.length() <= 0) {
    		result = email;
    	}
    	
    	return result;
    }

    private void queuePhoto(String url, ImageView imageView, String name, int padding) {
        PhotoToLoad p = new PhotoToLoad(url, imageView, name, padding);
        executorService.submit(new PhotosLoader(p, mDirectoryContactsService));
    }

    private class PhotoToLoad {
        public String url;
        public ImageView imageView;
        public String name;
        public int padding;

        public PhotoToLoad(String u, ImageView i, String n, int pd) {
            url = u;
            name = n;
            imageView = i;
            padding = pd;
        }

        public String getCacheIndex() {
        	return ImageLoader.getCacheIndex(name, url);
        }
    }


    static class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;
        DirectoryContactsService mDirectoryContactsService;

        PhotosLoader(PhotoToLoad photoToLoad, DirectoryContactsService directoryContactsService) {
            this.photoToLoad = photoToLoad;
            mDirectoryContactsService = directoryContactsService;
        }

        /**
         * Reuse is checked before the slow lookups and again after them, since the view may have
         * been rebound to another sender in between. A file-cache hit is only rounded and put in
         * the memory cache; a fresh bitmap goes into both caches.
         */
        @Override
        public void run() {
            if (imageViewReused(photoToLoad))
                return;
            Bitmap bmp = ImageLoader.getBitmapSeed(photoToLoad.getCacheIndex());
            Bitmap roundedBmp = null;
            if (bmp != null) {
                roundedBmp = Utils.getCircleBitmap(bmp, 2.0f);
                memoryCache.put(photoToLoad.getCacheIndex(), roundedBmp);
            } else {
                roundedBmp = ImageLoader.getInstance(mContext).getContactPhotoForEmail(photoToLoad.url);
                if(roundedBmp == null) {
                	roundedBmp = Utils.getCircleBitmap(mContext, photoToLoad.name, photoToLoad.url);
                }
                memoryCache.put(photoToLoad.getCacheIndex(), roundedBmp);
                fileCache.put(photoToLoad.getCacheIndex(), roundedBmp);
            }

            if (imageViewReused(photoToLoad))
                return;

            BitmapDisplayer bd = new BitmapDisplayer(roundedBmp, photoToLoad);
            // Requires the view's context to be an Activity, since the cast fails otherwise; the
            // result must be set on the UI thread.
            Activity a = (Activity) photoToLoad.imageView.getContext();
            a.runOnUiThread(bd);
        }
    }

    /**
     * True when the view has no entry or its entry now names a different key, meaning this load no
     * longer belongs to the view.
     */
    static boolean imageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        if (tag == null || !tag.equals(photoToLoad.getCacheIndex()))
            return true;
        return false;
    }

    static class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photoToLoad = p;
        }

        /**
         * Checks reuse once more on the UI thread, because the view can be rebound between posting
         * and running.
         */
        @Override
        public void run() {
            if (imageViewReused(photoToLoad))
                return;
            if (bitmap != null)
                photoToLoad.imageView.setImageBitmap(bitmap);
        }
    }

    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }

    public Bitmap getAvatarSeed(String name, String email) {
        String index = getCacheIndex(name, email);
        return getBitmapSeed(index);
    }


    /**
     * Creates the file cache on demand because this static path can run where the field is still
     * null.
     */
    private static Bitmap getBitmapSeed(String url) {
        if (fileCache == null) {
            fileCache = new FileCache(mContext);
        }
        File f = fileCache.getFile(url);

        // from SD cache
        return decodeFile(f);
    }


    // decodes image and scales it to reduce memory consumption
    private static Bitmap decodeFile(File f) {

        Bitmap b_result = null;

        // A missing or zero-length file yields null, which sends the caller to the contact lookup.
        if (f == null || f.length() == 0) {
            return b_result;
        }

        FileInputStream stream1 = null;
        FileInputStream stream2 = null;
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 128;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves both sides while each half stays at least 128. For example, 600x400 becomes
            // 300x200 with scale 2, then stops because 100 is below 128, so the bitmap decodes at
            // about 300x200.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            stream2 = new FileInputStream(f);
            b_result = BitmapFactory.decodeStream(stream2, null, o2);
            
            return b_result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
        	IOUtils.closeQuietly(stream1);
        	IOUtils.closeQuietly(stream2);
        }
        return null;
    }


    public Bitmap getContactPhotoForEmail(String email) {
        RecipientEntry entry = null;
        List<RecipientEntry> entries = mDirectoryContactsService.search(email);
        // Takes the first search match only; no match, or a match without a thumbnail, returns
        // null so the caller can draw a generated avatar.
        if (entries.size() > 0) {
            entry = entries.get(0);
        }
        Bitmap roundedBitmap = null;
        if (entry != null && entry.getPhotoThumbnailUri() != null) {
            roundedBitmap = getContactPhotoForUri(entry.getPhotoThumbnailUri());
        }
        return roundedBitmap;
    }

    /**
     * Returns null if the image cannot be read, after logging the stack trace.
     */
    public Bitmap getContactPhotoForUri(Uri uri) {
        Bitmap roundedBitmap = null;
        try {
            Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
            roundedBitmap = Utils.getCircleBitmap(photoBitmap, 2.0f);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return roundedBitmap;
    }

}
