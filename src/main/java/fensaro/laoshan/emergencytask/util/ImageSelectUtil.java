/*
 * Gets an image file path for a host Activity, either from the camera after checking camera and
 * storage permissions or from the gallery picker, and can pass the image through the system crop
 * screen before reporting it through a Callback. The host must forward its onActivityResult and
 * onRequestPermissionsResult calls here, because each step continues only when a result arrives
 * with one of this class's request codes. tempUri and isReduction carry state from the launching
 * call to that later result. tempUri is the MediaStore row the camera or crop writes into, and
 * isReduction decides whether a picked image goes to crop or straight to onSuccess. Paths come
 * from the MediaStore DATA column, with the URI's own path as a fallback.
 */
package fensaro.laoshan.emergencytask.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

/**
 * 图片选择工具类，包括相机获取图片，相册获取图片，以及对图片进行裁剪操作
 */
public class ImageSelectUtil {
    /**
     * Request codes that onActivityResult switches on, so they must not collide with request codes
     * the host Activity uses itself.
     */
    private final int TAKE_PHOTO = 10;
    private final int CROP_PHOTO = 20;
    private final int GET_PHOTO_FROM_ALBUM = 30;
    /**
     * Matched in onRequestPermissionsResult to resume the camera request once permission is
     * granted.
     */
    private static final int PERMISSION_CAMERA = 11;

    private String m_crop_before_src_img_path;
    /**
     * Holds the empty MediaStore row created by _getImageByCamera or zoomPhoto, and is read back
     * when that activity returns. handlePhotoByCamera replaces it with a file Uri.
     */
    private Uri tempUri;
    /**
     * Stored at request time because the crop-or-finish decision is made only when the result
     * comes back.
     */
    private boolean isReduction;

    private Activity mActivity;
    private Callback mCallback;

    public ImageSelectUtil(Activity activity,Callback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    private void _getImageByCamera(boolean isReduction) {
        this.isReduction = isReduction;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            ContentValues values = new ContentValues();
            // Inserting empty ContentValues creates an image row whose Uri the camera writes to.
            // The row's file path is read back later by querying this Uri.
            tempUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            mActivity.startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getImageFromAlbum(boolean isReduction) {
        this.isReduction = isReduction;
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, GET_PHOTO_FROM_ALBUM);
    }

    /**
     * resultCode is not checked; a cancelled request is caught later by null data, an empty path
     * or a missing file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PHOTO:
                handlePhotoByCamera(data);
                break;
            case CROP_PHOTO:
                handlePhotoByCrop(data);
                break;
            case GET_PHOTO_FROM_ALBUM:
                if (data == null) {
                    return;
                }
                Uri photoUri = data.getData();
                // Some picker apps return the image in the EXTRA_STREAM extra instead of the data
                // Uri.
                if (photoUri == null && data.getExtras() != null) {
                    photoUri = data.getExtras().getParcelable(Intent.EXTRA_STREAM);
                }
                if (photoUri == null) {
                    Toast.makeText(mActivity, "\u9365\u5267\u5896\u74ba\ue21a\u7dde\u6d93\u8679\u2516", Toast.LENGTH_SHORT).show();
                } else {
                    _handleImage(data, photoUri);
                }
                break;
        }
    }

    /**
     * Reads the crop output from the row zoomPhoto inserted. Null data gives onFail; a null
     * tempUri or cursor ends with no callback.
     */
    private void handlePhotoByCrop(Intent data) {
        if (data != null) {
            ContentResolver resolver = mActivity.getContentResolver();
            if (tempUri != null) {
                Cursor cursor = resolver.query(tempUri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // Takes column index 1 of the full-row query as the file path and passes it on
                    // with an image count of 0.
                    String path = cursor.getString(1);
                    cursor.close();
                    mCallback.onSuccess(path, 0);
                }
            }
        } else {
            mCallback.onFail();
        }
    }

    private void handlePhotoByCamera(Intent data) {
        String path = "";
        ContentResolver resolver = mActivity.getContentResolver();
        // First choice is the path of the row the camera wrote into; the EXTRA_STREAM Uri is tried
        // only if that path is empty.
        if (tempUri != null) {
            Cursor cursor = resolver.query(tempUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                path = cursor.getString(1);
                cursor.close();
            }
        }

        if (TextUtils.isEmpty(path)) {
            Bundle extras = null;
            if (data != null) {
                extras = data.getExtras();
            }
            if (extras != null) {
                Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
                if (uri != null) {
                    path = getAbsolutePathByUri(mActivity, uri);
                }
            }
        }
        // An empty or missing path ends here without any callback.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        //用于测试文件是否存在
        File file = new File(path);
        // A missing or zero-length file is deleted and the flow stops without a callback. Only a
        // non-empty file goes on to _handleImage.
        if (file.exists() && file.length() > 0) {
            tempUri = Uri.fromFile(file);
            _handleImage(data, tempUri);
        } else {
            file.delete();
        }
    }

    private void _handleImage(Intent data, Uri uri) {
        // Since getAbsolutePathByUri falls back to uri.getPath(), onFail below runs only when that
        // fallback is also null.
        m_crop_before_src_img_path = getAbsolutePathByUri(mActivity, uri);
        if (m_crop_before_src_img_path != null) {
            if (isReduction) {
                // With isReduction the image goes to the crop activity and onSuccess comes later
                // from handlePhotoByCrop; otherwise finish reports it now.
                zoomPhoto(Uri.fromFile(new File(m_crop_before_src_img_path)), 80);
            } else {
                finish(m_crop_before_src_img_path);
            }
        } else {
            mCallback.onFail();
        }
    }

    /**
     * 裁剪
     *
     */
    private void zoomPhoto(Uri uri, int pix) {
        // Asks the system crop activity for a square selection scaled to 800 by 800 pixels. With
        // return-data false, the result is written to EXTRA_OUTPUT instead of being returned in
        // the Intent.
        Intent innerIntent = new Intent("com.android.camera.action.CROP");
        innerIntent.setDataAndType(uri, "image/*");
        innerIntent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        innerIntent.putExtra("aspectX", 1);
        innerIntent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        innerIntent.putExtra("outputX", 800);
        innerIntent.putExtra("outputY", 800);
        innerIntent.putExtra("return-data", false);
        innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        ContentValues values = new ContentValues();
        // tempUri is overwritten here so that handlePhotoByCrop queries the crop's output row and
        // not the camera's.
        tempUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        mActivity.startActivityForResult(innerIntent, CROP_PHOTO);
    }


    /**
     * Reports an empty path as onFail and any other path as onSuccess with an image count of 0.
     */
    private void finish(String path) {
        if (TextUtils.isEmpty(path)) {
            mCallback.onFail();
        } else {
            mCallback.onSuccess(path, 0);
        }
    }


    /**
     * onSuccess gets the file path; in this class imageCount is passed as 0 on every call.
     */
    public interface Callback {//实现结果返回的接口
        void onSuccess(String imagePath, int imageCount);
        void onFail();
    }



    /**
     * On API 19 and later, a document Uri is resolved by looking up its id in the Images table;
     * any other Uri is queried directly for its DATA column.
     */
    @TargetApi(19)
    private String getAbsolutePathByUri(Activity activity, final Uri uri) {
        String path = "";
        if (checkSDKVersion() && DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "type:id", and the part after the colon is the _ID looked
            // up in Images. An id without a colon (a downloads folder's) matches no image.
            String[] split = docId.split(":");
            String id = split.length > 1 ? split[1] : "";
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            // The document branch returns here, even when the path is empty, so the uri.getPath()
            // fallback applies only to other Uris.
            return path;
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
        }

        if (TextUtils.isEmpty(path)) {
            return uri.getPath();
        } else {
            return path;
        }
    }
    private boolean checkSDKVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }









    //额外的权限申请的处理

    public void getImageByCamera(boolean isReduction) {
        // Both permissions are needed, because the camera output goes into an external MediaStore
        // row.
        int hasCameraPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            _getImageByCamera(isReduction);
        } else {
            // isReduction is saved now so the retry in onRequestPermissionsResult uses the
            // caller's choice.
            this.isReduction = isReduction;
            //没有权限，请求权限
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CAMERA);
        }
    }


    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA:
                //用户取消授权时，权限组返回数组为空
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    _getImageByCamera(isReduction);
                }
                break;
        }
    }
}
