/*
 * Application subclass that sets up the app's shared services once per process and exposes itself
 * through the static getInstance. onCreate stores the instance first, then calls init. init starts
 * the map SDK, the request queue, a memory-type image cache, status tracking and the database,
 * then loads all stored data. It moves the location status through init and then reading. It also
 * routes NineGridView images through Picasso and starts the file upload manager. After that,
 * initImageLoader configures Universal Image Loader with a disk cache under the app's own cache
 * directory.
 */
package fensaro.laoshan.emergencytask;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.hjy.http.upload.FileUploadConfiguration;
import com.hjy.http.upload.FileUploadManager;
import com.lzy.ninegrid.NineGridView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.picasso.Picasso;

import fensaro.laoshan.emergencytask.Data.DataManager;
import fensaro.laoshan.emergencytask.Data.Status;
import fensaro.laoshan.emergencytask.Data.StatusManager;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.model.images.ImageCacheManager;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.File;

/**
 * application类，用于存储一些全局
 */
public class MainApplication extends Application {
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    private static int DISK_IMAGECACHE_QUALITY = 100;

    /**
     * 1024 * 1024 * 10 = 10485760 bytes (10 MB), passed to ImageCacheManager together with PNG
     * format and quality 100.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;

    private String TAG = "MainApplication";

    /**
     * Set in onCreate before init runs, so getInstance returns non-null to any code called from
     * init onward.
     */
    private static MainApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        init();
        initImageLoader(getApplicationContext());

    }

    /**
     * DataManager.init comes before DataManager.getAllData, which loads the data the status screen
     * reads.
     */
    private void init() {

        SDKInitializer.initialize(getApplicationContext());
        // 初始化请求队列
        RequestManager.init(this);
        createImageCache();
        // 初始化监控状态
        StatusManager.init();
        // 初始化数据库
        DataManager.init(this);
        //初始化状态屏变量
        DataManager.getAllData();
        // The two calls in a row leave the location status at Status.reading, having passed
        // through Status.init first.
        StatusManager.setLocation(Status.init);
        StatusManager.setLocation(Status.reading);


        NineGridView.setImageLoader(new PicassoImageLoader());


        // 初始化图片上传
        FileUploadConfiguration fileUploadConfiguration = new FileUploadConfiguration.Builder(this)
                .setThreadPoolSize(5).setThreadPriority(Thread.NORM_PRIORITY - 1).build();
        // Upload workers: five threads, one step below normal priority, from the configuration
        // built just above.
        FileUploadManager.getInstance().init(fileUploadConfiguration);

    }

    /**
     * Per-image display options: placeholder and error icon, no memory caching, disk caching on,
     * and RGB_565 decoding, which uses 2 bytes per pixel instead of 4 for ARGB_8888. Loader
     * settings: 3 threads, MD5-named cache files in the directory resolved here, and LIFO order,
     * so the most recently requested images load first.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context.getApplicationContext(), "/XG/imageloader/Cache"); //获取到缓存的目录地址
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_thumbnail) //设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.icon_thumbnail) //设置图片加载或解码过程中发生错误显示的图片
                .resetViewBeforeLoading(false)  //设置图片在下载前是否重置，复位
                .cacheInMemory(false) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .considerExifParams(false)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .build();//构建完成

        // 使用ImageLoaderConfiguration.Builder()创建配置，context
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPoolSize(3) //线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5 加密
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
                .memoryCache(new WeakMemoryCache())
                .discCacheFileCount(1000) //缓存的文件数量
                .discCache(new UnlimitedDiscCache(cacheDir)) //自定义缓存路径
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();//开始构建

        ImageLoader.getInstance().init(config);
    }




    /**
     * Uses the APK path from getPackageCodePath as the second argument and selects the MEMORY
     * cache type, along with the 10 MB size and the PNG and quality settings above.
     */
    private void createImageCache() {
        ImageCacheManager.getInstance().init(this, getPackageCodePath(), DISK_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.MEMORY);


    }

    public static MainApplication getInstance() {
        return instance;
    }


    /**
     * Adapter through which NineGridView loads each URL with Picasso, showing the default image
     * while loading and on error. getCacheImage returns null, so no cached bitmap is ever offered.
     */
    private class PicassoImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            LogUtil.d("加载的图片url=" + url);
            Picasso.with(context).load(url).placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).into(imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    }
}
