/*
 * Receives the payload of a successful response, or a failure code with a message.
 */
package cn.pelveno.flex_xn.jpeducation.network;

/**
 * 请求结果回调（主线程）
 */
public interface ResponseListener<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
