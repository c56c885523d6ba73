/*
 * Shows a list of attachment records as a grid of square thumbnails and downloads and opens an
 * attachment when its tile is tapped. setData stores the list, starts an image or video thumbnail
 * load for each item through ImageLoader, and redraws the grid as each load completes. On a tap,
 * showAttach checks a per-URL status map. A finished file is opened directly by Play; a file in
 * progress only shows a toast; any other state starts DownloadFile on a worker thread. Download
 * progress reaches the map through a main-thread Handler that records each DownloadStatus, and
 * audio files are handed to the IAudioPlay callback.
 */
package fensaro.laoshan.emergencytask.Attach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import fensaro.laoshan.emergencytask.Data.AttachmentsBean.GetAttachmentsResultBean;
import fensaro.laoshan.emergencytask.Data.DownloadStatus;
import fensaro.laoshan.emergencytask.Net.DownloadHelper;
import fensaro.laoshan.emergencytask.Net.OpenFileIntent;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.ImageLoader;
import fensaro.laoshan.emergencytask.util.ImageLoader.onImageLoaderListener;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AttchAdapterForResultBean extends BaseAdapter {
    /**
     * Attachment records backing the grid; may be null, in which case getCount reports 0 and
     * getItem returns null.
     */
    private ArrayList<GetAttachmentsResultBean> mList = null;
    private Context context;
    private LayoutInflater infl = null;
    /**
     * Maps a full attachment URL to the last status code reported for it. It is written only by
     * the Handler built in showAttach and read in onClick, where 3 means downloading and 2 means
     * finished.
     */
    private HashMap<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Tile edge length in pixels, one eighth of the screen width; for example, a 1080-pixel-wide
     * display gives 135-pixel tiles.
     */
    private int screenW;
    private int screenH;
    private IAudioPlay iAudioPlay;
    /**
     * Helper for the most recent download only; each DownloadFile call replaces it, so
     * StopDownload reaches just that one.
     */
    private DownloadHelper downloadHelper;

    private ImageLoader mImageDownLoader;

    public AttchAdapterForResultBean(Context con,
                                     ArrayList<GetAttachmentsResultBean> mList) {
        this.context = con;
        this.mList = mList;
        // Both sizes are computed once from the display metrics at construction and are not
        // updated on rotation.
        screenW = con.getResources().getDisplayMetrics().widthPixels / 8;
        screenH = con.getResources().getDisplayMetrics().heightPixels / 6;
        infl = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mImageDownLoader = new ImageLoader(con);
    }

    /**
     * Sets the stop flag on the current helper; DownloadFile checks that flag after DownFile
     * returns and then skips all messages and file opening.
     */
    public void StopDownload() {
        if (downloadHelper != null)
            downloadHelper.StopDownload = true;
    }

    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    public GetAttachmentsResultBean getItem(int position) {
        if (this.mList == null) {
            return null;
        }
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list, starts a thumbnail load for every item, then refreshes the grid. The list
     * must not be null, because mList.size() is read before the refresh.
     */
    public void setData(ArrayList<GetAttachmentsResultBean> lives,
                        boolean isImage) {
        this.mList = lives;
        // Passing startIndex 0 and count size makes showImage scan indices 0 up to 2*size; its i <
        // size guard limits the loads to existing items.
        showImage(0, mList.size(), isImage);
        this.notifyDataSetChanged();
    }

    public void setIAudioPlay(IAudioPlay p) {
        this.iAudioPlay = p;
    }

    /**
     * Reuses the recycled row through its ViewHolder tag, so inflation and findViewById happen
     * only for new rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;


        if (convertView == null) {
            convertView = View.inflate(context, R.layout.livecase_gridview_item, null);
            mHolder = new ViewHolder();
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The full URL is the configured resource prefix joined with the item's relative URL; the
        // same string is the key for the status map and is passed to the click handler.
        String url = Property.ResourceAddr + this.getItem(position).getURL();
        // The thumbnail cache name is the last path segment with its final three characters
        // replaced by "jpg". For example, ".../files/clip.mp4" gives "clip." plus "jpg", which is
        // "clip.jpg". This matches names whose extension has exactly three letters.
        String thumbnailName = url.substring(url.lastIndexOf("/") + 1,url.length()-3) + "jpg";
        // The background icon shows the attachment kind, picture for ".jpg" and video otherwise.
        // The cached bitmap is drawn over it, so the icon shows until the thumbnail is in the
        // cache.
        if (getItem(position).getFileType().equals(".jpg")) {
            mHolder.mImageView.setBackgroundResource(R.drawable.icon_picture);
            mHolder.mImageView.setImageBitmap(mImageDownLoader.showCacheBitmap(thumbnailName));
        } else {
            mHolder.mImageView.setBackgroundResource(R.drawable.icon_video);
            mHolder.mImageView.setImageBitmap(mImageDownLoader.showCacheBitmap(thumbnailName));
        }
        // A new listener is attached on every bind, so a recycled view always acts on the URL of
        // the position it now shows.
        mHolder.mImageView.setOnClickListener(showAttach(url));
        mHolder.mImageView.setScaleType(ScaleType.FIT_XY);
        mHolder.mImageView.setLayoutParams(new LayoutParams(screenW, screenW));
        return convertView;
    }

    /**
     * Ignores null or empty text so that a missing resource string produces no blank toast.
     */
    private void showErrMsg(String s) {
        if (s == null) {
            return;
        }
        if (s.equals("")) {
            return;
        }
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the worker thread started in showAttach, which has a prepared Looper so the toasts
     * here can be shown. It blocks in DownFile until the transfer ends, then opens the saved file
     * by its extension.
     */
    private void DownloadFile(String url, Handler hand) {
        LogUtil.e("DownloadFile start!!!");
        downloadHelper = new DownloadHelper();
        downloadHelper.handler = hand;

        // The remote file name is reused as the local name inside the configured attachment
        // directory.
        String rFileName = DownloadHelper.GetRemoteFileName(url);

        String tFileFullPath = context
                .getString(R.string.config_attach_dir);

        // Refuses names that resolve outside the attachment directory, such as "../x", before
        // anything is written.
        if (!isInAttachDir(tFileFullPath, rFileName)) {
            this.showErrMsg(context.getString(R.string.exp_download));
            return;
        }

        int iRst = downloadHelper.DownFile(url,
                tFileFullPath, rFileName, hand);

        // A stopped download ends quietly, with no error toast and no attempt to open a partial
        // file.
        if (downloadHelper.StopDownload) {
            LogUtil.e("downloadHelper.StopDownload!!!!");
            return;
        }

        // The local path is plain concatenation, so the configured directory string must end with
        // a path separator.
        String tLocalFileFullPath = tFileFullPath
                + rFileName;
        // DownFile returns -1 on failure; any other value is taken as success, and the file is
        // then checked on disk.
        if (iRst == -1) {
            this.showErrMsg(context.getString(R.string.exp_download));
        } else
        {
            File file = new File(tLocalFileFullPath);
            if (!file.isFile()) {
                this.showErrMsg(context.getString(R.string.exp_not_file));
            } else {
                // Extensions are tested in a fixed order and the first matching array wins, so an
                // extension listed in two arrays opens with the earlier handler.
                if (OpenFileIntent.checkEndsWithInStringArray(
                        tLocalFileFullPath, context.getResources()
                                .getStringArray(R.array.fileEndingImage))) {
                    Intent intent = OpenFileIntent.getImageFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFileIntent
                        .checkEndsWithInStringArray(tLocalFileFullPath, context
                                .getResources().getStringArray(
                                        R.array.fileEndingWebText))) {
                    Intent intent = OpenFileIntent.getHtmlFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFileIntent
                        .checkEndsWithInStringArray(tLocalFileFullPath, context
                                .getResources().getStringArray(
                                        R.array.fileEndingPackage))) {
                    Intent intent = OpenFileIntent.getApkFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFileIntent
                        .checkEndsWithInStringArray(tLocalFileFullPath, context
                                .getResources().getStringArray(
                                        R.array.fileEndingAudio))) {
                    // Audio is not opened through an Intent; it goes to the IAudioPlay callback,
                    // and nothing happens if none is set.
                    playVoice(tLocalFileFullPath);
                } else if (OpenFileIntent
                        .checkEndsWithInStringArray(tLocalFileFullPath, context
                                .getResources().getStringArray(
                                        R.array.fileEndingVideo))) {
                    Intent intent = OpenFileIntent.getVideoFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFileIntent
                        .checkEndsWithInStringArray(tLocalFileFullPath, context
                                .getResources().getStringArray(
                                        R.array.fileEndingText))) {
                    Intent intent = OpenFileIntent.getTextFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFileIntent
                        .checkEndsWithInStringArray(tLocalFileFullPath, context
                                .getResources().getStringArray(
                                        R.array.fileEndingPdf))) {
                    Intent intent = OpenFileIntent.getPdfFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFileIntent
                        .checkEndsWithInStringArray(tLocalFileFullPath, context
                                .getResources().getStringArray(
                                        R.array.fileEndingWord))) {
                    Intent intent = OpenFileIntent.getWordFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFileIntent
                        .checkEndsWithInStringArray(tLocalFileFullPath, context
                                .getResources().getStringArray(
                                        R.array.fileEndingExcel))) {
                    Intent intent = OpenFileIntent.getExcelFileIntent(file);
                    context.startActivity(intent);
                } else if (OpenFileIntent
                        .checkEndsWithInStringArray(tLocalFileFullPath, context
                                .getResources().getStringArray(
                                        R.array.fileEndingPPT))) {
                    Intent intent = OpenFileIntent.getPPTFileIntent(file);
                    context.startActivity(intent);
                } else
                    this.showErrMsg(context.getString(R.string.exp_open));
            }
        }
    }

    /**
     * Opens a file that is already downloaded, using the same extension order as DownloadFile. It
     * is called on the UI thread for URLs whose status is finished.
     */
    private void Play(String url) {


        String rFileName = DownloadHelper.GetRemoteFileName(url);

        String attachDir = context
                .getString(R.string.config_attach_dir);
        String tFileFullPath = attachDir
                + rFileName;

        File file = new File(tFileFullPath);
        // If the file is missing or lies outside the attachment directory, nothing happens and no
        // message is shown.
        if (isInAttachDir(attachDir, rFileName) && file.isFile()) {
            if (OpenFileIntent.checkEndsWithInStringArray(tFileFullPath, context
                    .getResources().getStringArray(R.array.fileEndingImage))) {
                Intent intent = OpenFileIntent.getImageFileIntent(file);
                context.startActivity(intent);
            } else if (OpenFileIntent.checkEndsWithInStringArray(
                    tFileFullPath,
                    context.getResources().getStringArray(
                            R.array.fileEndingWebText))) {
                Intent intent = OpenFileIntent.getHtmlFileIntent(file);
                context.startActivity(intent);
            } else if (OpenFileIntent.checkEndsWithInStringArray(
                    tFileFullPath,
                    context.getResources().getStringArray(
                            R.array.fileEndingPackage))) {
                Intent intent = OpenFileIntent.getApkFileIntent(file);
                context.startActivity(intent);
            } else if (OpenFileIntent.checkEndsWithInStringArray(
                    tFileFullPath,
                    context.getResources().getStringArray(
                            R.array.fileEndingAudio))) {
                playVoice(tFileFullPath);
            } else if (OpenFileIntent.checkEndsWithInStringArray(
                    tFileFullPath,
                    context.getResources().getStringArray(
                            R.array.fileEndingVideo))) {
                Intent intent = OpenFileIntent.getVideoFileIntent(file);
                context.startActivity(intent);
            } else if (OpenFileIntent.checkEndsWithInStringArray(
                    tFileFullPath,
                    context.getResources().getStringArray(
                            R.array.fileEndingText))) {
                Intent intent = OpenFileIntent.getTextFileIntent(file);
                context.startActivity(intent);
            } else if (OpenFileIntent.checkEndsWithInStringArray(
                    tFileFullPath,
                    context.getResources()
                            .getStringArray(R.array.fileEndingPdf))) {
                Intent intent = OpenFileIntent.getPdfFileIntent(file);
                context.startActivity(intent);
            } else if (OpenFileIntent.checkEndsWithInStringArray(
                    tFileFullPath,
                    context.getResources().getStringArray(
                            R.array.fileEndingWord))) {
                Intent intent = OpenFileIntent.getWordFileIntent(file);
                context.startActivity(intent);
            } else if (OpenFileIntent.checkEndsWithInStringArray(
                    tFileFullPath,
                    context.getResources().getStringArray(
                            R.array.fileEndingExcel))) {
                Intent intent = OpenFileIntent.getExcelFileIntent(file);
                context.startActivity(intent);
            } else if (OpenFileIntent.checkEndsWithInStringArray(
                    tFileFullPath,
                    context.getResources().getStringArray(
                            R.array.fileEndingPPT))) {
                Intent intent = OpenFileIntent.getPPTFileIntent(file);
                context.startActivity(intent);
            } else {
                this.showErrMsg(context.getString(R.string.exp_open));
            }
        }
    }

    /**
     * Gives the local path to the registered player; a null callback makes this a no-op.
     */
    private void playVoice(String tFileFullPath) {
        if (this.iAudioPlay != null)
            this.iAudioPlay.OnPlayVoice(tFileFullPath);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The separator appended to the base stops a sibling such as "attach2/" from matching
     * "attach". An IOException counts as outside.
     */
    private static boolean isInAttachDir(String dir, String fileName) {
        try {
            String base = new File(dir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(dir + fileName).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    private void showImage(final int startIndex, int showCount,
                           boolean isImage) {

        // Indices are doubled, so the window covers twice showCount entries starting at twice
        // startIndex. With startIndex 0 and 3 items, i runs from 0 to 5 and loads items 0, 1 and
        // 2.
        int start = startIndex * 2;
        int end = (startIndex + showCount) * 2;
        for (int i = start; i < end; i++) {
            if (i < mList.size()) {
                String mImageUrl = Property.ResourceAddr
                        + mList.get(i).getURL();
                LogUtil.e("mImageUrl=" + mImageUrl);
                // The flag applies to the whole batch: every item is fetched either as an image or
                // as a video thumbnail.
                if (isImage) {
                    mImageDownLoader.downloadImage(mImageUrl,
                            new onImageLoaderListener() {

                                @Override
                                public void onImageLoader(Bitmap b,
                                                          String u) {
                                    // Each finished load invalidates the whole grid, so getView
                                    // runs again and reads the new bitmap from the cache by its
                                    // thumbnail name.
                                    notifyDataSetInvalidated();
                                }
                            });
                } else {
                    mImageDownLoader.downloadVideo(mImageUrl,
                            new onImageLoaderListener() {

                                @Override
                                public void onImageLoader(Bitmap b,
                                                          String u) {
                                    notifyDataSetInvalidated();
                                }
                            });
                }

            }
        }

    }

    /**
     * Builds the tap handler for one URL. The URL is captured as final so the handler and the
     * worker thread both use the same key into the status map.
     */
    private OnClickListener showAttach(final String url) {
        return new OnClickListener() {

            @SuppressLint("HandlerLeak")
            public void onClick(View v) {
                // A URL not yet in the map gives a null Integer, and unboxing it throws; the catch
                // turns this into status 0, which starts a download.
                int status;
                try {
                    status = map.get(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 0;
                }
                // The toast tells the user the download is already in progress, so a second tap
                // does not start a duplicate download.
                if (status == FILE_DOWNLOADING) {
                    Toast.makeText(context, "正在下载中", Toast.LENGTH_SHORT).show();
                    return;
                } else if (status == FILE_FINISHED) {

                    Play(url);
                    return;
                }
                // Created inside onClick, so it is bound to the main thread's Looper; status
                // updates from the download are therefore applied to the map on the UI thread.
                Handler myHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // download status update: remember it per url
                            case 222:
                                // The message object must be a DownloadStatus; its URL must equal
                                // the key built in getView, or later taps will not find the
                                // status.
                                DownloadStatus ds = (DownloadStatus) msg.obj;
                                map.put(ds.getUrl(), ds.getStatus());
                                break;
                        }
                        super.handleMessage(msg);
                    }

                };

                // The worker thread is named "DownloadFile", which makes it easy to pick out in
                // thread dumps.
                new Thread(null, new Runnable() {
                    public void run() {
                        // DownloadFile shows toasts, which need a looper on this thread until
                        // they are gone; then the looper ends and the thread with it
                        Looper.prepare();
                        DownloadFile(url, myHandler);
                        // The quit is posted after DownloadFile returns, so the 3500 ms delay is
                        // counted from the end of the download and not from the tap.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Looper.myLooper().quit();
                            }
                        }, 3500);
                        // Blocks until the delayed quit runs; only then does run() return and the
                        // thread end.
                        Looper.loop();
                    }
                }, "DownloadFile").start();

            }
        };
    }

    // 文件准备下载
    private static final int FILE_NONE = 1;
    // 文件正在下载
    private static final int FILE_DOWNLOADING = 3;
    // 文件下载完毕
    private static final int FILE_FINISHED = 2;

    /**
     * Holds the tile's ImageView so a recycled row skips the findViewById lookup.
     */
    class ViewHolder {

        // 文件图片
        ImageView mImageView;
    }
}
