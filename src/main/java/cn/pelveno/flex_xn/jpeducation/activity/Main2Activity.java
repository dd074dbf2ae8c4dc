/*
 * Home screen: it shows the avatar, routes taps to evaluation, the study web page and login, and
 * hosts a side drawer menu that opens only for a logged-in user. It subscribes to EventBus so the
 * UserInfo posted by LoginActivity updates the avatar. At start it checks for a new APK once the
 * permission request succeeds. An update offer leads through UpdateDialog to downLoad, which
 * reuses a matching file in Downloads or fetches a new one. An APK is installed only if its
 * package name and signatures match the installed app, and onDestroy releases the dialogs and the
 * EventBus registration.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.adapter.MenuAdapter;
import cn.pelveno.flex_xn.jpeducation.dialog.DownLoadDialog;
import cn.pelveno.flex_xn.jpeducation.dialog.UpdateDialog;
import cn.pelveno.flex_xn.jpeducation.entity.VersionBean;
import cn.pelveno.flex_xn.jpeducation.network.DownloadProgressListener;
import cn.pelveno.flex_xn.jpeducation.network.HttpUtils;
import cn.pelveno.flex_xn.jpeducation.network.Loading;
import cn.pelveno.flex_xn.jpeducation.network.Network;
import cn.pelveno.flex_xn.jpeducation.network.ResponseListener;
import cn.pelveno.flex_xn.jpeducation.permission.PermissionHelper;
import cn.pelveno.flex_xn.jpeducation.permission.PermissionResultListener;
import cn.pelveno.flex_xn.jpeducation.util.AreaUtil;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.StatusBarUtil;
import cn.pelveno.flex_xn.jpeducation.util.TongAnUtil;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.util.VersionUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main2Activity extends BaseActivity implements DrawerLayout.DrawerListener, AdapterView.OnItemClickListener,
        UpdateDialog.UpdateListener {

    @BindView(R.id.tv_menu)
    TextView mTvMenu;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.tv_record)
    TextView mTvRecord;
    @BindView(R.id.iv_user_img)
    ImageView mIvUserImg;
    @BindView(R.id.tv_last_upload)
    TextView mTvLastUpload;
    @BindView(R.id.tv_study_title)
    TextView mTvStudyTitle;
    @BindView(R.id.tv_study_hint)
    TextView mTvStudyHint;
    @BindView(R.id.iv_study)
    ImageView mIvStudy;
    @BindView(R.id.tv_examination_title)
    TextView mTvExaminationTitle;
    @BindView(R.id.tv_examination_hint)
    TextView mTvExaminationHint;
    @BindView(R.id.iv_examination)
    ImageView mIvExamination;
    @BindView(R.id.iv_banner)
    ImageView mIvBanner;
    @BindView(R.id.lv_menu)
    ListView mLvMenu;
    @BindView(R.id.fm_content)
    FrameLayout mFmContent;
    @BindView(R.id.layout_menu)
    ConstraintLayout mLayoutMenu;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    private MenuAdapter mMenuAdapter;
    private UpdateDialog mUpdateDialog;
    private PermissionHelper mPermissionHelper;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows it.
     */
    private long mFirstTime = 0;
    /**
     * Created by the download's Loading.show and set to null by its dismiss, so the progress
     * callbacks rely on show having run first.
     */
    private DownLoadDialog mDownLoadDialog = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main2;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        StatusBarUtil.setColorForDrawerLayout(this, mDrawerLayout, getResources().getColor(R.color.title), 0);
        mTvTitle.setText("在线学习");
        mDrawerLayout.addDrawerListener(this);
        // The drawer is locked closed so a swipe cannot open it. Only the menu button opens it,
        // and only for a logged-in user.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Covers a user who was already logged in when this screen was created; later logins
        // arrive through the EventBus subscriber instead.
        if (!TextUtils.isEmpty(UserInfo.getInstance().UserId)) {
            loginSuccess(UserInfo.getInstance());
        }
        initMenu();
        mPermissionHelper = new PermissionHelper();
        // Passing false keeps the startup check silent: a failed query or an up-to-date version
        // shows no message.
        checkUpdate(false);
    }

    /**
     * showMessage is true only for the manual check from the menu. The version query runs only
     * after the permission is granted, and a denial always shows a hint.
     */
    private void checkUpdate(boolean showMessage) {
        //请求权限
        mPermissionHelper.requestPermission(this, PermissionHelper.PERMISSIONS_TAKE_PICTURE, new PermissionResultListener() {
            @Override
            public void onSuccess() {
                //权限请求成功
                queryNewVersion(showMessage);
            }

            @Override
            public void onFailure(String[] permissions) {
                //权限请求失败
                Log.e(TAG, "用户拒绝权限");
                showTips("用户拒绝权限");
            }
        });
    }

    /**
     * 初始化侧边菜单
     */
    private void initMenu() {
        mMenuAdapter = new MenuAdapter(this);
        mLvMenu.setAdapter(mMenuAdapter);
        mLvMenu.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise two presses within 2000 ms exit: presses at
        // 10 000 ms and 11 500 ms finish, while presses at 10 000 ms and 12 500 ms just show the
        // hint twice.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            long secondTime = System.currentTimeMillis();
            if (secondTime - mFirstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mFirstTime = secondTime;
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        //左侧宽度
        int drawerViewWidth = drawerView.getWidth();
        // The content slides by the same fraction of the drawer width, while the drawer's left
        // padding shrinks from 38.2% of its width to 0 as it opens. For example, a width of 600 at
        // offset 0.5 gives a translation of 300 and a padding of 114.
        mFmContent.setTranslationX(drawerViewWidth * slideOffset);
        // 按滑动比例设置抽屉的左内边距
        drawerView.setPadding((int) (drawerViewWidth * 0.382 * (1 - slideOffset)), 0, 0, 0);
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @OnClick({R.id.tv_menu, R.id.iv_examination, R.id.iv_study})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_menu:
                // With no logged-in user, the menu button opens LoginActivity instead of the
                // drawer.
                if (!TextUtils.isEmpty(UserInfo.getInstance().UserId)) {
                    mDrawerLayout.openDrawer(Gravity.START);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_examination:
                startActivity(EvaluationActivity.class);
                break;
            case R.id.iv_study:
                if (!TextUtils.isEmpty(UserInfo.getInstance().UserId)) {
                    // The checks run in order: login, then connectivity. The stored area then
                    // picks one of two fixed argument pairs for TongAnUtil.getUrl, and this is the
                    // same area that LoginActivity's picker writes.
                    if (!Network.isNetworkAvailable(this)) {
                        CommandUtils.toast("网络无法连接，请检查是否开启wifi或移动数据上网功能！");
                        return;
                    }
                    int area = AreaUtil.getArea(this, 1);
                    if (area == 1) {
                        WebViewActivity.startActivity(this, TongAnUtil.getUrl(UserInfo.getInstance().idCard,
                                UserInfo.getInstance().userName, "16206", "d440100008"));
                    } else {
                        WebViewActivity.startActivity(this, TongAnUtil.getUrl(UserInfo.getInstance().idCard,
                                UserInfo.getInstance().userName, "16209", "d440100011"));
                    }
                } else {
                    showTips("当前未登录，请先登录");
                }
                break;
        }
    }

    /**
     * Delivered on the main thread because it touches views, and also called directly from
     * onCreated. The avatar is cropped into a circle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(UserInfo userInfo) {
        Glide.with(this).load(userInfo.StuImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mIvUserImg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so their windows do not outlive the activity. Unregistering
        // stops later UserInfo posts from reaching this finished instance.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
        if (mDownLoadDialog != null && mDownLoadDialog.isShowing()) {
            mDownLoadDialog.dismiss();
            mDownLoadDialog = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 0 closes the drawer, 1 opens evaluation, 3 opens password change, 4 logs out and 5 runs
        // a manual update check. Any other position does nothing.
        switch (position) {
            case 1:
                startActivity(EvaluationActivity.class);
                break;
            case 3:
                startActivity(ChangePSWActivity.class);
                break;
            case 4:
                // Logout clears the UserInfo singleton and sets the avatar back to the default
                // image before closing the drawer.
                UserInfo.getInstance().clear();
                mIvUserImg.setImageResource(R.mipmap.user_0);
                mDrawerLayout.closeDrawers();
                showTips("退出登录成功");
                break;
            case 5:
                checkUpdate(true);
                break;
            case 0:
                mDrawerLayout.closeDrawers();
                break;
        }
    }

    private void queryNewVersion(boolean showMessage) {
        Disposable disposable = HttpUtils.doRequest(Network.getRequest().queryVersion("ApkVersion"), new ResponseListener<VersionBean>() {
            @Override
            public void onSuccess(VersionBean versionBean) {
                // Only a strictly higher server version opens the dialog. For example, installed
                // 12 against server 13 offers an update, while 13 against 13 does not.
                if (VersionUtil.getVersionCode(Main2Activity.this) < versionBean.getVersion()) {
                    Log.e(TAG, "发现新版本：" + versionBean.getVersion());
                    if (showMessage) {
                        // On a manual check the drawer is closed first, so the dialog appears over
                        // the home view.
                        mDrawerLayout.closeDrawers();
                    }
                    //显示版本更新窗口
                    mUpdateDialog = new UpdateDialog(Main2Activity.this);
                    // The dialog's maximum progress is the APK size the server reports.
                    mUpdateDialog.setMaxProgress(versionBean.getSize());
                    mUpdateDialog.setUpdateListener(Main2Activity.this);
                    mUpdateDialog.setApkInfo(versionBean);
                    mUpdateDialog.show();
                } else {
                    if (showMessage) {
                        showTips("当前版本是最新");
                    }
                    Log.e(TAG, "当前版本是最新");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Request errors are reported only for manual checks.
                if (showMessage) {
                    showTips(msg);
                }
            }
        });
        addDisposable(disposable);
    }

    private void downLoadApk(String url, String dirPath, String fileName) {
        // The Loading hooks create the progress dialog before the download and remove it
        // afterwards, and onProgress forwards the percent to it.
        Disposable disposable = HttpUtils.doRequest(new Loading() {
            @Override
            public void show() {
                mDownLoadDialog = new DownLoadDialog(Main2Activity.this);
                mDownLoadDialog.show();
            }

            @Override
            public void dismiss() {
                mDownLoadDialog.dismiss();
                mDownLoadDialog = null;
            }
        }, dirPath, fileName, Network.getRequest().download(url), new DownloadProgressListener() {
            @Override
            public void onProgress(long max, long current, int percent) {
                mDownLoadDialog.setProgress(percent);
            }

            @Override
            public void onSuccess(File file) {
                // A downloaded file whose package name or signatures differ from the running app's
                // is deleted rather than installed.
                if (hasSameSignature(file)) {
                    VersionUtil.install(Main2Activity.this, file);
                } else {
                    file.delete();
                    showTips("安装包校验失败");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showTips(msg);
            }
        });
        addDisposable(disposable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the helper so the listener passed in checkUpdate receives
        // onSuccess or onFailure.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void downLoad(VersionBean versionBean) {
        // The name runs from the last "/" onward with the slash included, so ".../v2/app.apk"
        // gives "/app.apk". new File(dirPath, apkName) joins that as a child of the Downloads
        // directory.
        String apkName = versionBean.getUrl().substring(versionBean.getUrl().lastIndexOf("/"));
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File apk = new File(dirPath, apkName);
        // An earlier download is reused only when its length equals the reported size and its
        // signature matches, so a partial or different file starts a fresh download. The update
        // dialog is closed in both branches.
        if (apk.exists() && apk.length() == versionBean.getSize() && hasSameSignature(apk)) {
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
            VersionUtil.install(this, apk);
        } else {
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
            downLoadApk(versionBean.getUrl(), dirPath, apkName);
        }
    }

    /**
     * Reads signatures from the APK file and from the installed package. A file that cannot be
     * parsed or carries no signatures returns false.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // The package name and the whole signature array must both match. Arrays.equals
            // compares element by element in order, so the same signatures in a different order
            // count as different.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
