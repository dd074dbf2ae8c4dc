/*
 * Screen where a logged-in student changes the password. The submit click reads the three fields,
 * checks them against each other, hashes the old and new values and sends them with the student's
 * ids in one request. On success the result shows a tip and closes the screen; on failure the
 * server's message is shown and the screen stays open. The annotated fields are filled, and the
 * submit click is routed, by ChangePSWActivity_ViewBinding.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.network.HttpUtils;
import cn.pelveno.flex_xn.jpeducation.network.Network;
import cn.pelveno.flex_xn.jpeducation.network.ResponseListener;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ChangePSWActivity extends BaseActivity {
    @BindView(R.id.myTitleBar)
    MyTitleBar myTitleBar;
    @BindView(R.id.oldPassWord)
    EditText oldPassWord;
    @BindView(R.id.newPassWord)
    EditText newPassWord;
    @BindView(R.id.doPassWord)
    EditText doPassWord;
    @BindView(R.id.submitPSW)
    Button submitPSW;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_change_psw;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // The back icon in the title bar simply finishes the activity.
        initTitleBar(myTitleBar, "修改密码", -1, R.drawable.ic_back_white_24dp, v -> finish(), null);
    }

    @OnClick(R.id.submitPSW)
    public void onClick() {
        // All three inputs are trimmed, so leading or trailing spaces never become part of a
        // password.
        String oldPSW = oldPassWord.getText().toString().trim();
        String newPSW = newPassWord.getText().toString().trim();
        String okPSW = doPassWord.getText().toString().trim();
        // This compares the old password with the confirmation field, not with the new-password
        // field. Together with the next check, a new password equal to the old one is refused: old
        // "abc", new "abc", confirm "abc" stops here.
        if (oldPSW.equals(okPSW)) {
            CommandUtils.toast("请再次输入新密码，不能和旧密码一致！");
            return;
        }
        // This check runs only after the first has passed; it makes sure the two new entries agree
        // before anything is sent.
        if (!newPSW.equals(okPSW)) {
            CommandUtils.toast("两次输入的新密码不一致！");
            return;
        }
        // The ids come from the shared UserInfo singleton, so they are whatever the last login
        // stored there.
        String userId = UserInfo.getInstance().UserId;
        String loginId = UserInfo.getInstance().LoginId;
        // Both values are sent as MD5 strings upper-cased with the device locale. The confirmation
        // text is hashed, which equals the new-password field once the check above has passed.
        String oldPassword = CommandUtils.stringToMD5(oldPSW).toUpperCase(getResources().getConfiguration().locale);
        String newPassword = CommandUtils.stringToMD5(okPSW).toUpperCase(getResources().getConfiguration().locale);
        changePassword(userId, loginId, oldPassword, newPassword);
    }

    private void changePassword(String userId, String loginId, String encryptionOldPassword, String encryptionNewPassword) {
        Map<String, Object> map = new HashMap<>();
        map.put("Cmd", "StudentChangePwd");
        map.put("UserId", userId);
        map.put("LoginId", loginId);
        map.put("OldPassword", encryptionOldPassword);
        map.put("NewPassword", encryptionNewPassword);
        // The returned Disposable goes to addDisposable, as every request in these activities
        // does.
        Disposable disposable = HttpUtils.doRequest(this, Network.getRequest().changePassword(map),
                new ResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // 弹窗显示操作结果
                        showTips("修改密码成功");
                        // The screen closes only on success; a failure keeps the inputs so the
                        // user can retry.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.e(TAG, msg);
                        showTips(msg);
                    }
                });
        addDisposable(disposable);
    }
}
