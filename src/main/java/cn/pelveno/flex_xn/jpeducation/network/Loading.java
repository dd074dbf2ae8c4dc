/*
 * Show and dismiss hooks that the download request calls around its work.
 */
package cn.pelveno.flex_xn.jpeducation.network;

/**
 * 请求过程中显示的加载框
 */
public interface Loading {
    void show();

    void dismiss();
}
