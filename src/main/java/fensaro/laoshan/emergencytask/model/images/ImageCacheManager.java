/*
 * Lazily created singleton that builds a Volley ImageLoader over an in-memory LRU bitmap cache.
 * init needs RequestManager.init to have run, since it takes the shared queue.
 */
package fensaro.laoshan.emergencytask.model.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import fensaro.laoshan.emergencytask.model.RequestManager;

/**
 * Image cache for Volley image requests.
 */
public class ImageCacheManager {

    public enum CacheType {
        MEMORY
    }

    private static ImageCacheManager mInstance;

    private ImageLoader mImageLoader;

    public static ImageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    /**
     * Builds the image loader over a memory cache of cacheSize bytes. uniqueName, compressFormat
     * and quality are for a disk cache.
     */
    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat,
                     int quality, CacheType type) {
        mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), new BitmapLruImageCache(cacheSize));
    }

    /**
     * LruCache evicts the least recently used bitmaps once the summed sizes exceed maxSize.
     */
    private static class BitmapLruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruImageCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // The size is in bytes, so cacheSize is a byte budget: a 100x100 ARGB_8888 bitmap has
            // 400-byte rows and counts as 40000.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        public Bitmap getBitmap(String url) {
            // A miss returns null, which makes ImageLoader fetch the image through the queue.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
