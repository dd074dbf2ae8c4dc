/*
 * Called on success, or with the permissions that are still denied.
 */
package cn.pelveno.flex_xn.jpeducation.permission;

/**
 * 权限请求结果
 */
public interface PermissionResultListener {
    void onSuccess();

    void onFailure(String[] permissions);
}
