/*
 * Shrinks image files by decoding them at a reduced sample size and re-encoding them as JPEG, and
 * saves bitmaps to a media file location. The one- and two-argument Compress overloads overwrite
 * the source file, and the five-argument one writes to dst. Each first reads only the image
 * bounds, then chooses an integer inSampleSize from them, and decodes and compresses last.
 */
package fensaro.laoshan.emergencytask.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgCompress {
    /**
     * Uses a default JPEG quality of 90.
     */
    public static String Compress(String src) {
        return Compress(src, 90);
    }
    /**
     * Returns null for a null, missing, directory or undecodable source. Otherwise it returns the
     * path, even if writing failed, because write exceptions are only printed.
     */
    public static String Compress(String src, int quality) {
        if(src == null)
            return null;
        File saveFile;
        Bitmap bm = null;
        saveFile = new File(src);
        if(!saveFile.exists())
            return null;
        if(saveFile.isDirectory())
            return null;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels and returns null, but fills outWidth and
        // outHeight.
        opts.inJustDecodeBounds = true;
        bm = BitmapFactory.decodeFile(src, opts);
        int srcw = opts.outWidth;
		int srch = opts.outHeight;
		int sample = 1;
		// Landscape 3000x2000 gives 3000/1024, truncated to 2. Portrait 1500x2000 gives 2000/768,
		// truncated to 2. Square images match neither branch and keep a sample of 1.
		if(srcw > srch && srcw > 1024f)
			sample = (int)(opts.outWidth / 1024f);
		else if(srcw < srch && srch > 768f)
			sample = (int)(opts.outHeight / 768f);
		opts.inSampleSize = sample > 0 ? sample : 1;
		opts.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(src, opts);
		if(bm == null)
			return null;
		
        
        // The output replaces the original file at src.
        saveFile = new File(src);
        try {
			FileOutputStream fos = new FileOutputStream(saveFile);
			if(bm.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return saveFile.getPath();
    }
    
    /**
     * Same decode as the overload above, but the JPEG goes to dst and the bitmap is recycled
     * afterwards.
     */
    public static String Compress(String src, String dst, int width, int height, int quality) {
        if(src == null || dst == null)
            return null;
        File saveFile;
        Bitmap bm = null;
        saveFile = new File(src);
        if(!saveFile.exists())
            return null;
        if(saveFile.isDirectory())
            return null;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        bm = BitmapFactory.decodeFile(src, opts);
        int srcw = opts.outWidth;
		int srch = opts.outHeight;
		int sample = 1;
		if(srcw > srch && srcw > 1024f)
			sample = (int)(opts.outWidth / 1024f);
		else if(srcw < srch && srch > 768f)
			sample = (int)(opts.outHeight / 768f);
		opts.inSampleSize = sample > 0 ? sample : 1;
		opts.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(src, opts);
		if(bm == null)
			return null;
		
        saveFile = new File(dst);
        try {
			FileOutputStream fos = new FileOutputStream(saveFile);
			if(bm.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!bm.isRecycled())
			bm.recycle();
        return saveFile.getPath();
    }
    
    /**
     * Writes the bitmap at quality 100 to the path from CommonUtils.getOutputMediaFileUri, or
     * returns null if no Uri is given. The bitmap is recycled here, so the caller must not draw it
     * afterwards.
     */
    public static String SaveImage(Context context, Bitmap bitmap) {
    	Uri uri = CommonUtils.getOutputMediaFileUri(context, 1);
    	if (uri == null) {
    		return null;
    	}
    	File imgFile = new File(uri.getPath());
    	try {
			FileOutputStream fos = new FileOutputStream(imgFile);
			if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!bitmap.isRecycled()) {
			bitmap.recycle();
		}
    	return imgFile.getPath();
    }
}
