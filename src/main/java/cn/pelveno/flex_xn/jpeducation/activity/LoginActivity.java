/*
 * Login screen: it checks the account and password fields, hashes the password and sends the login
 * request. On success it copies the returned LoginData into the UserInfo singleton, resets this
 * user's cached rows in every local database, and posts UserInfo on EventBus before finishing.
 * onCreated prefills remembered credentials and the city selection. The city picker writes the
 * chosen area back through AreaUtil, and Main2Activity later reads that area to choose its study
 * parameters. The remember-password checkbox is read when the response arrives, not when the
 * button is tapped.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.network.HttpUtils;
import cn.pelveno.flex_xn.jpeducation.network.Network;
import cn.pelveno.flex_xn.jpeducation.network.ResponseListener;
import cn.pelveno.flex_xn.jpeducation.util.AreaUtil;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.ConfigUtils;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.DimensionUtil;
import cn.pelveno.flex_xn.jpeducation.util.StatusBarUtil;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.ed_account)
    EditText mEdAccount;
    @BindView(R.id.ed_password)
    EditText mEdPassword;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.iv_account)
    ImageView mIvAccount;
    @BindView(R.id.iv_password)
    ImageView mIvPassword;
    @BindView(R.id.ck_remember_password)
    CheckBox mCkRememberPassword;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.tv_select_city)
    TextView mTvSelectCity;
    @BindView(R.id.tv_un_login)
    TextView mTvUnLogin;

    /**
     * City names from the R.array.cities resource. Index 0 maps to area 1 and every other index
     * maps to area 2, so onCreated needs the array to hold at least two entries.
     */
    private List<String> cities;
    /**
     * Index into cities of the current selection, kept so the picker opens on it.
     */
    private int mSelectCityIndex;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 5, null);
        // Credentials are restored only when the remember flag was saved as checked; otherwise the
        // fields stay empty.
        if (ConfigUtils.getCheck(this)) {
            mCkRememberPassword.setChecked(true);
            mEdAccount.setText(ConfigUtils.getUserName(this));
            mEdPassword.setText(ConfigUtils.getPassword(this));
        } else {
            mCkRememberPassword.setChecked(false);
        }
        String[] arrays = getResources().getStringArray(R.array.cities);
        cities = Arrays.asList(arrays);
        // A stored area of 1 selects the first city and any other value selects the second. For
        // example, a stored 2 shows cities.get(1).
        int area = AreaUtil.getArea(this, 1);
        if (area == 1) {
            mSelectCityIndex = 0;
        } else {
            mSelectCityIndex = 1;
        }
        mTvSelectCity.setText(cities.get(mSelectCityIndex));

        // Pushes the skip text below the translucent status bar. The top margin is the status bar
        // height plus dp2px(10) and the right margin is dp2px(20).
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvUnLogin.getLayoutParams();
        params.setMargins(0,(int)(StatusBarUtil.getStatusBarHeight(this)+ DimensionUtil.dp2px(this,10)),
                (int)DimensionUtil.dp2px(this,20),0);
        mTvUnLogin.setLayoutParams(params);
    }

    private boolean isChecked() {
        return mCkRememberPassword.isChecked();
    }

    private String getUserName() {
        // The user name is trimmed but the password is not, so spaces around the password go into
        // the hash unchanged.
        return mEdAccount.getText().toString().trim();
    }

    private String getPassword() {
        return mEdPassword.getText().toString();
    }

    /**
     * The request carries the action name "StudentLogin", the user name, the hashed password, the
     * constant 4 and the current time in milliseconds as a string. The returned Disposable is
     * handed to addDisposable.
     */
    private void login(final String userName, String encryptionPassword) {
        Disposable disposable = HttpUtils.doRequest(this,Network.getRequest().
                login("StudentLogin", userName,encryptionPassword, 4, String.valueOf(new Date().getTime())),
                new ResponseListener<LoginData>() {
                    @Override
                    public void onSuccess(LoginData loginData) {
                        /*要缓存准备做的事情有：
                            1.缓存账号、密码
                            2.更新用户数据*/
                        Log.e(TAG, loginData.getChapterId());
                        // The checkbox is read when the response arrives, so toggling it during
                        // the request decides the outcome. keepUserInfo stores what onCreated
                        // prefills next time, and clearUserInfo removes it.
                        if (isChecked()) {
                            ConfigUtils.keepUserInfo(LoginActivity.this, userName, getPassword());
                        } else {
                            ConfigUtils.clearUserInfo(LoginActivity.this);
                        }
                        //把登录成功的数据传入到单例中
                        UserInfo.getInstance().LoginId = loginData.getLoginId();
                        UserInfo.getInstance().UserId = loginData.getUserId();
                        UserInfo.getInstance().userName = loginData.getName();
                        UserInfo.getInstance().lastTime = loginData.getLastTime();
                        UserInfo.getInstance().VideoId = loginData.getVideoId();
                        UserInfo.getInstance().ChapterId = loginData.getChapterId();
                        UserInfo.getInstance().StuImg = loginData.getStuImg();
                        UserInfo.getInstance().trainType = loginData.getTrainType();
                        UserInfo.getInstance().ThisDayValidtime = loginData.getThisDayValidtime();
                        UserInfo.getInstance().VideoProcess = loginData.getVideoProcess();
                        UserInfo.getInstance().idCard = loginData.getIdCard();
                        //清理该用户的缓存数据
                        ClearUserData(loginData.getName());
                        // The subject is set only when the study state is 1: subject "1" gives 1,
                        // subject "4" gives 4, and any other subject or state gives 0. For
                        // example, state 1 with subject "2" yields 0.
                        if (loginData.getStudyState() == 1 && loginData.getSubject().equals("1")) {
                            UserInfo.getInstance().CurrentStudySubject = 1;
                        } else if (loginData.getStudyState() == 1 && loginData.getSubject().equals("4")) {
                            UserInfo.getInstance().CurrentStudySubject = 4;
                        } else {
                            UserInfo.getInstance().CurrentStudySubject = 0;
                        }
                        // UserInfo is filled before the post, so subscribers such as
                        // Main2Activity.loginSuccess see the new avatar and ids. Result code 1
                        // tells a caller that used startActivityForResult that login succeeded.
                        setResult(1, new Intent());
                        EventBus.getDefault().post(UserInfo.getInstance());
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the server message is shown and the screen stays open for
                        // another attempt.
                        Log.e(TAG, msg);
                        showTips(msg);
                    }
                });
        addDisposable(disposable);
    }

    /**
     * @param userName
     * 登录时重置数据库目录下各数据库（跳过 -journal 文件）中该用户的缓存数据
     */
    private void ClearUserData(String userName){
        // This database is opened only to find the database directory and is closed right away.
        // The loop then reaches every database file in that directory, not only this one.
        final String DB_NAME = "GetJsQuBySubject";
        DBHelper mDB = new DBHelper(this, DB_NAME, null, 1);
        String strPath = mDB.getDatabaseDir();
        mDB.close();

        // With no directory there is nothing to reset.
        if (strPath == null || strPath.isEmpty()) {
            return;
        }
        File d = new File(strPath);
        File[] fs = d.listFiles();
        int i = 0;
        String strName;
        String strTemp;
        // fs is null when the path cannot be listed as a directory, and the loop then runs zero
        // times.
        for (; fs != null && i < fs.length; i++) {
            if( fs[i].isFile() ) {
                if (!fs[i].isDirectory()) {
                    strName = fs[i].getName();
                    strTemp = strName.toLowerCase();
                    // Files ending in -journal belong to a database but are not databases
                    // themselves, so they are not opened.
                    if (strTemp.endsWith("-journal")) {
                        continue;
                    }
                    try {
                        mDB = new DBHelper(this, strName, null, 1);
                        // Each database is reopened by its file name, and WriteCurSubject is
                        // called with this user name, an empty list and true. An exception on one
                        // file moves the loop on to the next file.
                        mDB.WriteCurSubject(userName, new ArrayList(), true);
                    } catch(Exception e) {

                    }
                }
            }
        }
    }

    @OnClick({R.id.btn_login, R.id.tv_select_city, R.id.tv_un_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The checks run in order: empty account, then empty password, then empty hash.
                // The first failure shows its message and no request is sent.
                if (TextUtils.isEmpty(getUserName())) {
                    showTips("账号为空");
                    return;
                }
                if (TextUtils.isEmpty(getPassword())) {
                    showTips("密码为空");
                    return;
                }
                // The digest is lowercased before sending, so the server always receives lowercase
                // text whatever case stringToMD5 returns.
                String encryptionPassword = CommandUtils.stringToMD5(getPassword());
                if (TextUtils.isEmpty(encryptionPassword)) {
                    showTips("密码错误");
                    return;
                }
                login(getUserName(), encryptionPassword.toLowerCase());
                break;
            case R.id.tv_select_city:
                // options1 in the callback is the chosen index in cities. The other two wheel
                // indexes go unused because only one list is set.
                OptionsPickerView<String> pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
                    mTvSelectCity.setText(cities.get(options1));
                    mSelectCityIndex = options1;
                    // 第一项对应地区 1，其余对应地区 2
                    int city;
                    if (options1 == 0) {
                        city = 1;
                    } else {
                        city = 2;
                    }
                    AreaUtil.setArea(this, city);
                }).build();
                pvOptions.setPicker(cities);
                // The wheel opens on the current selection, and the callback updates
                // mSelectCityIndex so reopening starts where the user left it.
                pvOptions.setSelectOptions(mSelectCityIndex);
                pvOptions.show();
                break;
            case R.id.tv_un_login:
                // Leaving without logging in closes the screen without calling setResult, so a
                // caller gets the default cancelled result.
                finish();
                break;
        }
    }
}
