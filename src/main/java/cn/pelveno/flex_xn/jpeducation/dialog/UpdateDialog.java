/*
 * Non-cancelable dialog that announces a new version and offers cancel and download buttons. The
 * caller passes the version through setApkInfo and a callback through setUpdateListener before the
 * user taps download. That tap hides the button row and hands the VersionBean to the listener.
 * Views are bound in onCreate and released when the dialog is dismissed.
 */
package cn.pelveno.flex_xn.jpeducation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.VersionBean;

public class UpdateDialog extends Dialog implements DialogInterface.OnDismissListener {

    private Unbinder mBind;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ll_downLoad)
    LinearLayout mLlDownLoad;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_download)
    TextView mTvDownload;

    private UpdateListener mListener;
    private VersionBean mVersionBean;
    private long max;

    public void setApkInfo(VersionBean versionBean) {
        mVersionBean = versionBean;
    }

    public void setUpdateListener(UpdateListener listener) {
        mListener = listener;
    }

    public UpdateDialog(Context context) {
        super(context, R.style.DialogTransparent3);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBind = ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnDismissListener(this);
        init();
    }

    private void init() {
        // The button row starts out visible each time the layout is created.
        mLlDownLoad.setVisibility(View.VISIBLE);
        mTvTitle.setText("发现新版本");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mBind.unbind();
    }


    @OnClick({R.id.tv_cancel, R.id.tv_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Dismissing also unbinds the views through onDismiss.
                dismiss();
                break;
            case R.id.tv_download:
                // Without a listener the tap does nothing and the buttons stay visible. With one,
                // the row is hidden first so it cannot be tapped twice, and mVersionBean is passed
                // as is, which is null if setApkInfo was never called.
                if (null != mListener) {
                    mLlDownLoad.setVisibility(View.GONE);
                    mListener.downLoad(mVersionBean);
                }
                break;
        }
    }

    public void setMaxProgress(long max) {
        this.max = max;
    }

    /**
     * Implemented by the caller to start the download for the given version.
     */
    public interface UpdateListener {
        void downLoad(VersionBean versionBean);
    }
}
