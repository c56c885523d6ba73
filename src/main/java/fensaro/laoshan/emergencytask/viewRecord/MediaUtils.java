package fensaro.laoshan.emergencytask.viewRecord;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Video helpers.
 */
public class MediaUtils {

	public interface OnLoadVideoImageListener {
		void onLoadImage(File file);
	}

	/**
	 * Takes a frame of the video on a worker thread and saves it as videoPath + ".jpg". The
	 * listener gets that file on the main thread, or null when no frame could be read.
	 */
	public static void getImageForVideo(final String videoPath, final OnLoadVideoImageListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				File image = null;
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(videoPath);
					Bitmap frame = retriever.getFrameAtTime();
					if (frame != null) {
						File file = new File(videoPath + ".jpg");
						FileOutputStream out = new FileOutputStream(file);
						frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
						image = file;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final File result = image;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoadImage(result);
					}
				});
			}
		}).start();
	}
}
