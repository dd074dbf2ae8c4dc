/*
 * Receives a download's progress, the finished file, or a failure code with a message.
 */
package cn.pelveno.flex_xn.jpeducation.network;

import java.io.File;

/**
 * 下载进度回调（主线程）
 */
public interface DownloadProgressListener {
    void onProgress(long max, long current, int percent);

    void onSuccess(File file);

    void onFailure(int code, String msg);
}
