/*
 * Base for screens that inflate a layout, bind its views with ButterKnife and then hand control to
 * the subclass. onCreate runs setContentView(getLayoutRes()), binds, then calls onCreated, so
 * subclasses can use their bound fields there. The activity owns three things for its lifetime:
 * the Unbinder, a CompositeDisposable fed by addDisposable, and at most one LoadingDialog toggled
 * by showLoading and dismissLoading. onDestroy releases all three.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.dialog.LoadingDialog;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    private Unbinder mUnbinder;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        mUnbinder = ButterKnife.bind(this);
        // Called only after binding, so the subclass already sees its bound view fields.
        onCreated(savedInstanceState);
    }

    protected abstract int getLayoutRes();

    protected abstract void onCreated(Bundle savedInstanceState);

    protected void initTitleBar(MyTitleBar titleBar, String title, int titleColor, int leftImageRes,
                                View.OnClickListener leftClick, MyTitleBar.Action action) {
        titleBar.setTitle(title);
        titleBar.setTitleColor(titleColor);
        titleBar.setLeftImageResource(leftImageRes);
        titleBar.setLeftClickListener(leftClick);
        if (action != null) {
            titleBar.addAction(action);
        }
    }

    protected void showTips(String msg) {
        CommandUtils.toast(msg);
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Builds a new dialog whenever none is showing instead of reshowing the old one, since
     * LoadingDialog unbinds its views on dismiss; a call while one is showing does nothing.
     */
    protected void showLoading() {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
        }
    }

    protected void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Disposing before unbinding stops subscriptions before the view fields go null; once
        // disposed, the composite at once disposes anything later passed to addDisposable.
        mCompositeDisposable.dispose();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
