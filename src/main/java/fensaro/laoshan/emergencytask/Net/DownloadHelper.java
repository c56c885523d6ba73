package fensaro.laoshan.emergencytask.Net;

import android.os.Handler;

import fensaro.laoshan.emergencytask.Data.DownloadStatus;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an attachment with an HTTP GET into a local folder. DownFile returns 1 when the file
 * was downloaded, 2 when a copy already on disk is kept, and -1 on failure.
 */
public class DownloadHelper {

	/** Set from another thread to end the running download; the partial file is removed. */
	public boolean StopDownload = false;
	/** Receives Message what=222 with a DownloadStatus of the url. */
	public Handler handler;

	private static final int MSG_DOWNLOAD_STATUS = 222;
	// status values, as AttchAdapterForResultBean reads them
	private static final int FILE_NONE = 1;
	private static final int FILE_FINISHED = 2;
	private static final int FILE_DOWNLOADING = 3;

	private final int CONNECT_TIMEOUT = 30 * 1000;
	private final int READ_TIMEOUT = 60 * 1000;

	/**
	 * The last path segment of the url, with its extension: "http://h/a/v1.mp4" gives "v1.mp4".
	 */
	public static String GetRemoteFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Downloads url to dir + fileName, reporting the status to the handler before and after.
	 */
	public int DownFile(String url, String dir, String fileName, Handler handler) {
		this.handler = handler;
		sendStatus(url, FILE_DOWNLOADING);
		int ret = download(url, new File(dir + fileName));
		sendStatus(url, ret == 1 ? FILE_FINISHED : FILE_NONE);
		return ret;
	}

	/**
	 * Downloads url to dir + GetRemoteFileName(url) + suffix. With reDownload 0 a file already
	 * there is kept and 2 returned.
	 */
	public int DownFile(String url, String dir, String suffix, int reDownload) {
		File file = new File(dir + GetRemoteFileName(url) + suffix);
		if (reDownload == 0 && file.isFile()) {
			return 2;
		}
		return download(url, file);
	}

	private void sendStatus(String url, int status) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_STATUS,
					new DownloadStatus(url, status)));
		}
	}

	private int download(String url, File file) {
		LogUtil.i("download " + url + " -> " + file);
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e("download failed, resCode-->" + conn.getResponseCode());
				return -1;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while (!StopDownload && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (StopDownload) {
				file.delete();
				return -1;
			}
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
