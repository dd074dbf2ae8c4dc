/*
 * Runs Retrofit observables on an IO thread and turns their outcome into callbacks on the main
 * thread. The two ResultRoot overloads differ only in showing a LoadingDialog while the call runs.
 * Results go through onResult and errors through onError, which map each to data or to a code and
 * message. The download overload streams the body to disk in writeFile and posts progress as it
 * goes. Every overload returns the Disposable so the caller can stop delivery.
 */
package cn.pelveno.flex_xn.jpeducation.network;

import android.app.Activity;

import cn.pelveno.flex_xn.jpeducation.dialog.LoadingDialog;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class HttpUtils {

    /**
     * SUCCESS matches the server's Code field. The negative values are local codes for failures
     * that never produced a parsed response.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR_NETWORK = -100;
    private static final int ERROR_PARSE = -101;
    private static final int ERROR_FILE = -102;

    /**
     * 请求时显示加载框
     */
    public static <T> Disposable doRequest(Activity activity, Observable<ResultRoot<T>> observable,
                                           ResponseListener<T> listener) {
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(dialog::dismiss)
                .subscribe(result -> onResult(result, listener), throwable -> onError(throwable, listener));
    }

    /**
     * 不显示加载框的请求
     */
    public static <T> Disposable doRequest(Observable<ResultRoot<T>> observable, ResponseListener<T> listener) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onResult(result, listener), throwable -> onError(throwable, listener));
    }

    /**
     * 下载文件到 dirPath/fileName，在主线程报告进度
     */
    public static Disposable doRequest(Loading loading, String dirPath, String fileName,
                                       Observable<ResponseBody> observable, DownloadProgressListener listener) {
        loading.show();
        return observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(body -> writeFile(body, new File(dirPath, fileName), listener))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(loading::dismiss)
                .subscribe(listener::onSuccess, throwable -> {
                    // An IOException, which writeFile can throw while writing, gets ERROR_FILE;
                    // any other error gets ERROR_NETWORK.
                    if (throwable instanceof IOException) {
                        listener.onFailure(ERROR_FILE, "下载失败");
                    } else {
                        listener.onFailure(ERROR_NETWORK, "网络连接失败");
                    }
                });
    }

    private static <T> void onResult(ResultRoot<T> result, ResponseListener<T> listener) {
        if (result.getCode() == SUCCESS) {
            listener.onSuccess(result.getData());
        } else {
            listener.onFailure(result.getCode(), result.getMessage());
        }
    }

    private static <T> void onError(Throwable throwable, ResponseListener<T> listener) {
        throwable.printStackTrace();
        // JsonParseException and IllegalStateException both map to ERROR_PARSE; any other error,
        // such as a timeout, maps to ERROR_NETWORK.
        if (throwable instanceof JsonParseException || throwable instanceof IllegalStateException) {
            listener.onFailure(ERROR_PARSE, "数据解析错误");
        } else {
            listener.onFailure(ERROR_NETWORK, "网络连接失败");
        }
    }

    private static File writeFile(ResponseBody body, File file, DownloadProgressListener listener) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // contentLength is -1 when the size is unknown. percent then stays 0, so after the first
        // chunk no further progress is posted.
        final long max = body.contentLength();
        long current = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                final long progress = current;
                // Multiplying before dividing keeps whole percents. For example, max 200000 and
                // current 50000 give 5000000 / 200000 = 25, and the long arithmetic avoids
                // overflow.
                final int percent = max > 0 ? (int) (current * 100 / max) : 0;
                // Posting only when the whole percent changes limits main-thread callbacks to
                // about 101 per download rather than one per 8 KB read.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    AndroidSchedulers.mainThread().scheduleDirect(() -> listener.onProgress(max, progress, percent));
                }
            }
            out.flush();
        }
        return file;
    }
}
