/*
 * Runs a selfie check-out along the same path as check-in: a tap obtains storage permission where
 * needed, the camera writes a timestamped JPEG under the SAVED_IMAGE_PATH folder, and the returned
 * photo is shrunk to a bitmap. startVerifyFace posts the bitmap with the stored content_1 to
 * NetHelper.FACE_VERIFY_URL through VerifyTask. A confidence above 75 triggers UpLoadFileTask,
 * which uploads a compressed copy to the NetHelper.EndStudy URL; reply codes -1, -2 and 1 then
 * reset CurrentStudySubject to 0 and close with result 1. The isProcess flag blocks repeated taps
 * from camera launch until verification ends, and onCreate may close the screen at once depending
 * on ThisDayValidtime.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.EndStudy;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.VerifyResult;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class SignOutActivity extends AppCompatActivity {


    /**
     * Shared by the permission request and the camera launch, so both callbacks match on 1.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Folder under the external storage root where captures are saved, giving paths such as
     * <root>/test/<millis>.jpg.
     */
    private String SAVED_IMAGE_PATH ="test";

    private File file;// 原始图片文件

    private Bitmap bitmap;

    /**
     * Set when the camera opens. It is cleared when verification ends, when content_1 is empty,
     * when no photo came back or when permission was denied, and onViewClicked ignores taps while
     * it is true.
     */
    private boolean isProcess=false;
    MyTitleBar titleBar;
    ImageView picture;
    Button  btnTakePicture;


    private String photoPath;

    private String upLoadUrl;
    private ResultRoot<EndStudy> resultRoot;

    private String ak_id;
    private String ak_secret;
    private String url;
    private String body;
    float  confidence;
    VerifyResult verifyResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ButterKnife.bind(this);
        CommandUtils.setWindowStatusBarColor(SignOutActivity.this,
                R.color.purColor);
        initBar();

      // Closes this screen at once and opens SubjectOneActivity when ThisDayValidtime is above 240
      // or exactly -1. For example, 241 or -1 redirect, while 240 or 0 keep the sign-out screen.
      if (UserInfo.getInstance().ThisDayValidtime > 240 ||
              UserInfo.getInstance().ThisDayValidtime == -1) {
            startActivity(new Intent(this, SubjectOneActivity.class));
            finish();
        }

    }

    /**
     * Also relabels the button, because this screen uses the same activity_verify layout as
     * sign-in.
     */
    private void initBar() {
        titleBar.setTitle("学员签退");
        btnTakePicture.setText("自拍签退");
        titleBar.setTitleColor(Color.WHITE);
    }

    /**
     * 打开相机 进行拍照
     */
    private void useCamera() {
        // Blocks further taps until startVerifyFace or VerifyTask clears the flag.
        isProcess = true;
        // 创建Intent, 打开系统相机
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建保存拍照的File, 文件名字为系统当前时间
        file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()+"/"+SAVED_IMAGE_PATH+"/" + System.currentTimeMillis()
                + ".jpg");
        //创建file文件的父文件夹
        file.getParentFile().mkdirs();

        // 获取图片Uri
        Uri imageUri = FileProvider.getUriForFile(this,
                "cn.pelveno.flex_xn.jpeducation.fileprovider", file);
        // 适配Android7.0
        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 打开Camera的页面, 设置输出文件

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);


        // The camera writes through the content URI built above, and onActivityResult then reads
        // file directly.
        startActivityForResult(openCameraIntent, REQUEST_CAMERA);


    }

    /**
     * 请求权限并调用拍照
     */
    public void applyWritePermission() {
        //申请的权限
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Has no effect below API 23, where onViewClicked goes straight to takePhotoBelowN
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
            int check = ContextCompat.checkSelfPermission(this, permission[0]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                // API 24 and above take the FileProvider path, while API 23 can still hand the
                // camera a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //调用相机
                    useCamera();
                } else {
                    //调用旧的相机拍摄方法
                    takePhotoBelowN();
                }
            } else {
                //申请权限,REQUEST_CAMERA是本次申请的ID
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            }
        }
    }


    /**
     * 请求相机权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 1 opens the camera, through useCamera on any API level. A
        // denial or an empty result shows a toast and unlocks the button.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
            useCamera();

        } else {
            Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
            isProcess = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset first so that a cancelled capture or a missing file reaches startVerifyFace with
        // no photo and only unlocks the button.
        bitmap = null;

        // Whatever this check finds, startVerifyFace runs afterwards for every result, including
        // cancellation.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            //判断系统版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通知系统有新图像保存在
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                // Lets the media scanner index the new photo before it is decoded.
                this.sendBroadcast(mediaScanIntent);
                bitmap = CommandUtils.getSmallBitmap(file.getAbsolutePath());
                picture.setImageBitmap(bitmap);
            } else {
                //判断图片文件是否存在
                if (file.exists()) {
                    //进行压缩 并获取bitmap
                    bitmap = CommandUtils.getSmallBitmap(file.getAbsolutePath());
                    picture.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(SignOutActivity.this, "图片文件不存在", Toast.LENGTH_LONG).show();
                }
            }
        }

        //验证人脸
        startVerifyFace();
    }

    private void startVerifyFace(){

        // Needs a decoded photo; without one the attempt ends and the button unlocks.
        if (bitmap != null) {
            final String content_2 = CommandUtils.bitmapToBase64(bitmap);


            ak_id = "YOUR_ACCESS_KEY_ID";
            ak_secret= "YOUR_ACCESS_KEY_SECRET" ;
            url = NetHelper.FACE_VERIFY_URL;
                 // An empty stored content_1 stops here with a toast before any request is made,
                 // because the body would have no reference image to compare against.
                 if (UserInfo.getInstance().content_1.isEmpty()){
                     isProcess = false;
                     CommandUtils.toast("content_1为空！");
                     return;
            }
            // A JSON body with type 1, the stored content_1 and the new photo's Base64 as
            // content_2; VerifyTask reads it from this field.
            body = "{\"type\":1,\"content_1\":\"" + UserInfo.getInstance().content_1 + "\",\"content_2\":\"" + content_2 + "\"}";
            new VerifyTask().execute();
        } else {

            isProcess = false;
        }

    }


    /**
     * 7.0以下的版本
     */
    public void takePhotoBelowN() {
        //判断内存卡是否可用，可用的话就进行存储
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            // Reached only when storage is mounted; otherwise a toast shows and isProcess stays
            // false, so the user can retry.
            isProcess=true;
            //创建file对象,用于存放拍照
            file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()+"/"+SAVED_IMAGE_PATH+"/" + System.currentTimeMillis()
                    + ".jpg");
            //创建file文件的父文件夹
            file.getParentFile().mkdirs();
            // A file URI is passed here because this method only runs below API 24.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //下面这句指定调用相机拍照后的照片存储的路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            startActivityForResult(intent,REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "SD卡未插入", Toast.LENGTH_SHORT).show();
        }
    }
    @OnClick(R.id.btn_takePicture)
    public void onViewClicked() {
         // Ignores taps while a capture or verification is in progress.
         if (isProcess){
             return;
         }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //开始申请权限
            applyWritePermission();
        } else {
            //调用低版本拍照方法
            takePhotoBelowN();
        }

    }

    /**
     * Back only closes the screen; this method sets no result.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Ends the study session by uploading the verified photo to the EndStudy URL built from the
     * UserInfo ids, then handles the reply code on the UI thread.
     */
    private class UpLoadFileTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            upLoadUrl = NetHelper.EndStudy(UserInfo.getInstance().UserId,
                    UserInfo.getInstance().LoginId);
            if (bitmap != null) {
                // Swaps file for a compressed copy of the verified bitmap, which is what gets
                // uploaded.
                file = CommandUtils.compressImage(bitmap);
            }

            return CommandUtils.uploadFile(file, upLoadUrl);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            int code = 0;
            String defErr = "结束学习 ";
            // A null or empty reply only reports an upload failure, and a JSON error only reports
            // a parse failure; neither closes the screen.
            if (s != null && !s.isEmpty())
                try {
                    Type jsonType = new TypeToken<ResultRoot<EndStudy>>() {
                    }.getType();
                    Gson gson = new Gson();
                    resultRoot = gson.fromJson(s, jsonType);// 解析数据
                    if (resultRoot != null) code = resultRoot.getCode();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    CommandUtils.toast(defErr + "解析数据错误!!!");
                    return;
                }
            else {
                CommandUtils.toast(defErr + "上传失败！");
                return;
            }
            //根据结果 做相应的处理
            switch (code) {
                // Codes 0, 2 and -3 only show the server message and keep the screen open for
                // another try; -1, -2 and 1 end the session on the device.
                case 0:
                    CommandUtils.toast(defErr + resultRoot.getMessage());
                    break;
                case -1:
                case -2:
                case 1:
                    // Clears the current subject, returns result 1 to the caller and closes, then
                    // shows the server message.
                    UserInfo.getInstance().CurrentStudySubject = 0;
                    setResult(1);
                    finish();
                    CommandUtils.toast(defErr + resultRoot.getMessage());
                    break;
                case 2:
                    CommandUtils.toast(defErr + resultRoot.getMessage());
                    break;
                case -3:
                    CommandUtils.toast(defErr + resultRoot.getMessage());
                    break;
            }

        }
    }

    /**
     * Posts the verify body off the UI thread and starts the upload when the score is high enough.
     */
    private class VerifyTask extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Any exception becomes a null result, which is handled as a failed verification.
                return CommandUtils.sendPost_Ali(url, body, ak_id, ak_secret);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Unlocks the button before the outcome is known, so a new capture may begin while an
            // upload runs.
            isProcess = false;
            if (s != null) {
                Gson gson = new Gson();
                try {
                    verifyResult = gson.fromJson(s, VerifyResult.class);
                } catch (JsonSyntaxException e) {
                    verifyResult = null;
                }
                // A missing or unparsable reply scores 0.
                confidence = null == verifyResult ? 0 : verifyResult.getConfidence();
                // The test is strictly above 75: 75 fails and 75.5 passes. The pass toast shows as
                // soon as the upload starts.
                if (confidence > 75) {
                    new UpLoadFileTask().execute();
                    CommandUtils.toast("人脸验证通过！");
                } else {
                    CommandUtils.toast("验证不通过！请重新拍照比对！");
                }
            } else {
                CommandUtils.toast("验证不通过！请重新拍照比对！");
            }

        }
    }



}
