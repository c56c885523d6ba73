package fensaro.laoshan.emergencytask.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of attachments: downloaded once, kept in memory and as JPEG files in the cache dir
 * under the attachment's name with "jpg" for its extension (".../v123.mp4" is "v123.jpg").
 */
public class ImageLoader {
    private static LruCache<String, Bitmap> mMemoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(2);

    private File mCacheDir;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface onImageLoaderListener {
        void onImageLoader(Bitmap bitmap, String url);
    }

    public ImageLoader(Context context) {
        mCacheDir = new File(context.getCacheDir(), "thumbnail");
        FileUtils.createOrExistsDir(mCacheDir.getAbsolutePath());
    }

    /**
     * The cached thumbnail named name, or null.
     */
    public Bitmap showCacheBitmap(String name) {
        Bitmap bitmap = mMemoryCache.get(name);
        if (bitmap == null) {
            File file = new File(mCacheDir, name);
            if (file.isFile()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    mMemoryCache.put(name, bitmap);
                }
            }
        }
        return bitmap;
    }

    public void downloadImage(final String url, final onImageLoaderListener listener) {
        load(url, false, listener);
    }

    /**
     * A frame of the video at url as its thumbnail.
     */
    public void downloadVideo(final String url, final onImageLoaderListener listener) {
        load(url, true, listener);
    }

    private void load(final String url, final boolean video, final onImageLoaderListener listener) {
        final String name = url.substring(url.lastIndexOf("/") + 1, url.length() - 3) + "jpg";
        if (showCacheBitmap(name) != null) {
            return;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = video ? getVideoFrame(url) : getImage(url);
                if (bitmap == null) {
                    return;
                }
                mMemoryCache.put(name, bitmap);
                try {
                    FileOutputStream out = new FileOutputStream(new File(mCacheDir, name));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    LogUtil.e("ImageLoader save: " + e.toString());
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoader(bitmap, url);
                    }
                });
            }
        });
    }

    private Bitmap getImage(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtil.e("ImageLoader download: " + e.toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Bitmap getVideoFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            LogUtil.e("ImageLoader video frame: " + e.toString());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
