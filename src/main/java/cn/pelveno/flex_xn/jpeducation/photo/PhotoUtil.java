/*
 * Starts the camera to save a photo into a new time-stamped file under the test folder of external
 * storage, then hands a reduced bitmap to the waiting PhotoListener. takePhoto stores the file and
 * the listener. The activity must forward its onActivityResult here, and only results with this
 * request code are handled.
 */
package cn.pelveno.flex_xn.jpeducation.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;

import java.io.File;

/**
 * 调用相机拍照；结果经 Activity 的 onActivityResult 转回这里，交给等待的回调
 */
public class PhotoUtil {

    private static final int REQUEST_TAKE_PHOTO = 1001;

    private File mFile;
    private PhotoListener mListener;

    public void takePhoto(Activity activity, PhotoListener listener) {
        mListener = listener;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/test/" + System.currentTimeMillis() + ".jpg");
        mFile.getParentFile().mkdirs();
        // The camera app writes through a content URI that FileProvider issues for this authority,
        // which the manifest must declare. The read and write flags let the camera app use that
        // URI.
        Uri imageUri = FileProvider.getUriForFile(activity,
                "cn.pelveno.flex_xn.jpeducation.fileprovider", mFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO || mListener == null) {
            return;
        }
        PhotoListener listener = mListener;
        mListener = null;
        if (resultCode == Activity.RESULT_OK && mFile.exists()) {
            listener.onPhoto(CommandUtils.getSmallBitmap(mFile.getAbsolutePath()));
        }
    }

    public interface PhotoListener {
        void onPhoto(Bitmap bitmap);
    }
}
