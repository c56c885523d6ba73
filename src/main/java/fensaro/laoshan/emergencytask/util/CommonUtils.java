package fensaro.laoshan.emergencytask.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date text and file helpers.
 */
public class CommonUtils {
    private static final Pattern WCF_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    /**
     * Now in the server's JSON date form, e.g. "/Date(1500000000000+0800)/".
     */
    public static String getCurDateSerializer() {
        return "/Date(" + System.currentTimeMillis() + "+0800)/";
    }

    /**
     * Date and weekday for the home screen clock.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm EEEE", Locale.CHINA).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"; "" for no date.
     */
    public static String ConvertDate(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * A server date "/Date(ms+0800)/" as "yyyy-MM-dd HH:mm:ss"; other text is returned as it is.
     */
    public static String ConvertDate(String date) {
        if (date == null) {
            return "";
        }
        Matcher matcher = WCF_DATE.matcher(date);
        if (matcher.find()) {
            return ConvertDate(new Date(Long.parseLong(matcher.group(1))));
        }
        return date;
    }

    /**
     * Copies a raw resource to destPath.
     */
    public static boolean copyFile(Context context, int rawId, String destPath) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            return copy(in, new File(destPath));
        } catch (Exception e) {
            LogUtil.e("copyFile: " + e.toString());
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * The local path a downloaded update package is saved to.
     */
    public static String getUpdateFile(Context context, String url) {
        String name = url == null ? "" : url.substring(url.lastIndexOf("/") + 1);
        if (name.length() == 0) {
            name = "update.apk";
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Downloads url to path; true when the whole file arrived.
     */
    public static boolean getFileFromServer(String url, String path) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = conn.getInputStream();
            return copy(in, new File(path));
        } catch (Exception e) {
            LogUtil.e("getFileFromServer: " + e.toString());
            return false;
        } finally {
            close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A new file for the camera or a compressed image (type 1 = image, else video); null when
     * there is no storage.
     */
    public static Uri getOutputMediaFileUri(Context context, int type) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !FileUtils.createOrExistsDir(dir.getAbsolutePath())) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
        String name = type == 1 ? "IMG_" + time + ".jpg" : "VID_" + time + ".mp4";
        return Uri.fromFile(new File(dir, name));
    }

    private static boolean copy(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !FileUtils.createOrExistsDir(parent.getAbsolutePath())) {
            return false;
        }
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
        return true;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
