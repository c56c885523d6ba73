/*
 * Downloads a package file into the public Downloads folder with the system DownloadManager, then
 * opens the package installer on it. startDownload(Context, String) starts the service with the
 * URL as an extra. onStartCommand swaps in a new completion receiver, asks for storage write
 * permission and enqueues the download only when permission is granted and the URL is non-empty. A
 * denied permission stops the service. When a completion broadcast arrives, the receiver launches
 * install and stops the service, whose onDestroy unregisters the receiver.
 */
package fensaro.laoshan.emergencytask.util;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.functions.Action1;

public class DownLoadService extends Service {
    private DownloadManager dm;
    /**
     * Id that DownloadManager returns for the queued request.
     */
    private long enqueue;
    private BroadcastReceiver receiver;
    private String downloadUrl = "";


    public static void startDownload(Context context, String downUrl) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra("downUrl", downUrl);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command unregisters the previous receiver first, so only one is registered at
        // a time.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {


                // Runs on any download-complete broadcast; the id is not compared with enqueue.
                DownLoadService.install(context);
                DownLoadService.this.stopSelf();
            }

        };
        // a sticky restart brings no intent: the download queued before only needs the receiver
        if (intent != null) {
            downloadUrl = intent.getStringExtra("downUrl");
        }
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The permission result arrives asynchronously, so the download can only start inside this
        // callback.
        RxPermissions.getInstance(this).
                request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    if (!downloadUrl.isEmpty()) {
                        startDownload(downloadUrl);
                    }
                } else {
                    DownLoadService.this.stopSelf();
                }
            }
        });
        // Asks the system to recreate the service after it is killed; the restart delivers a null
        // intent.
        return START_STICKY;
    }

    /**
     * Opens the installer on the fixed file name that startDownload writes to.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity. From Android N
     * on, file URIs may not be shared with other apps, so a FileProvider content URI with a read
     * grant is used; its authority must match a provider the app declares.
     */
    public static void install(Context context) {
        //安装
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "大巴车轨迹.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.shisan_car", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void startDownload(String url) {
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // an earlier update's file would make the manager save this one under another name
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "大巴车轨迹.apk").delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        // Must be the same name that install reads.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "大巴车轨迹.apk");
        // Keeps the notification visible after the download finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("下载新版本");
        enqueue = dm.enqueue(request);
    }
}
