/*
 * Static helpers used across the app: main-thread toasts, MD5 hex, status bar color, time strings
 * and logging, plus photo and network calls. The image helpers feed each other: getSmallBitmap
 * shrinks a camera file, and compressImage writes a smaller JPEG that uploadFile can post.
 * sendPost_Ali signs and sends a JSON body. The network helpers block, so they must run off the
 * main thread.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pelveno.flex_xn.jpeducation.application.JPEApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommandUtils {

    // ---- toast, MD5, status bar, time, log ----

    private static final String TAG = "JPEducation";

    /**
     * 显示提示，任何线程都可调用
     */
    public static void toast(final String msg) {
        // Posting to the main looper lets background threads show a toast, and using the
        // application context avoids holding any activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(JPEApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 字符串的MD5（小写十六进制），失败时为null
     */
    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xFF turns the signed byte into 0..255, so %02x always gives two
                // digits; for example, -1 becomes ff.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorResId 颜色资源id
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // setStatusBarColor exists only from API 21; on older devices nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }

    /**
     * 当前日期时间
     */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static void log(String msg) {
        Log.e(TAG, msg);
    }

    // ---- photo, upload, face check, study clock ----

    /**
     * 读取照片并按比例缩小（约 480x800），失败时为null
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The sample size is the smaller of the width and height ratios, at least 1. For example,
        // 3000x4000 gives min(6, 5) = 5, which the decoder rounds down to the power of two 4. An
        // unreadable file gives sizes of -1, so the ratio is 1 and the second decode returns null.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / 480, options.outHeight / 800));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 图片转为Base64文本（JPEG，不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG, and NO_WRAP keeps line breaks out of the text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 压缩图片（逐步降低质量到100KB以内）并存入 test 目录，失败时为null
     */
    public static File compressImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Lowers quality by 10 from 90 while the output is over 100 KB, for example 90, 80, 70
        // until one pass fits. It stops at 10 even if the output is still larger.
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/test/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            out.writeTo(fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * 以表单（multipart）上传图片，返回服务器的文本，失败时为null
     */
    public static String uploadFile(File file, String url) {
        try {
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            // execute blocks the calling thread. A new OkHttpClient is made for each call, without
            // the timeouts set in Network.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
            try {
                // A non-2xx status returns null, just as an exception does, and closing the
                // response in finally releases the connection in both cases.
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 人脸比对：POST JSON 正文，按 Dataplus 方式签名
     * （HMAC-SHA1(方法, Accept, 正文MD5, Content-Type, Date, 路径)），返回服务器的文本
     */
    public static String sendPost_Ali(String url, String body, String ak_id, String ak_secret) throws Exception {
        URL realUrl = new URL(url);
        String method = "POST";
        String accept = "application/json";
        String content_type = "application/json";
        // The date is formatted once in English and GMT, so the header and the signed text carry
        // the same string.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        byte[] bytes = body.getBytes("UTF-8");
        // Content-MD5 is the Base64 of the raw MD5 digest of the UTF-8 body, not hex as in
        // stringToMD5.
        String bodyMd5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.NO_WRAP);
        // Fields are joined with \n in this fixed order; getFile gives the URL's path together
        // with any query string.
        String stringToSign = method + "\n" + accept + "\n" + bodyMd5 + "\n" + content_type + "\n" + date + "\n" + realUrl.getFile();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(ak_secret.getBytes("UTF-8"), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(stringToSign.getBytes("UTF-8")), Base64.NO_WRAP);

        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", accept);
            conn.setRequestProperty("Content-Type", content_type);
            conn.setRequestProperty("Content-MD5", bodyMd5);
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("Authorization", "Dataplus " + ak_id + ":" + signature);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            os.close();
            // 出错时服务器的说明在 error stream 中
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can return null when the server sent no body, and that case returns
            // null.
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 秒数转为 时:分:秒，每段至少 digits 位，如 formatSecond(3725, 2) 为 "01:02:05"
     */
    public static String formatSecond(long second, int digits) {
        // Builds the pattern from digits, so digits 2 gives %02d:%02d:%02d. Hours are not wrapped,
        // so 90000 seconds prints 25:00:00.
        String field = "%0" + digits + "d";
        return String.format(field + ":" + field + ":" + field, second / 3600, second / 60 % 60, second % 60);
    }

}
