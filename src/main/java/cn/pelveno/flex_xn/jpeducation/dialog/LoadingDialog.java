/*
 * Transparent loading dialog that shows an animated image and optional text from
 * dialog_network_loading. Text passed to the constructor, or to setText before creation, is
 * applied in init once the views are bound; setText after that updates the view directly. The
 * animation starts when the window gains focus. On dismiss it is stopped and the view bindings are
 * released, so an instance must not be shown again after it has been dismissed.
 */
package cn.pelveno.flex_xn.jpeducation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener {

    private AnimationDrawable anim;
    private String loadText;
    private Unbinder mBind;

    @BindView(R.id.iv_loading)
    ImageView mImg;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTransparent3);
    }

    public LoadingDialog(Context context, String loadText) {
        super(context, R.style.DialogTransparent3);
        this.loadText = loadText;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network_loading);
        mBind = ButterKnife.bind(this);
        // Sizing the window to wrap content after setContentView keeps the dialog as small as its
        // layout.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(this);
        init();
    }


    private void init() {
        if (!TextUtils.isEmpty(loadText)) {
            mTvLoading.setText(loadText);
        }
    }

    public void setText(String text) {
        loadText = text;
        if (null != mTvLoading) {
            mTvLoading.setText(text);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The image's drawable must be an AnimationDrawable or this cast throws; each focus
            // gain calls start again.
            anim = (AnimationDrawable) mImg.getDrawable();
            anim.start();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != anim && anim.isRunning()) {
            anim.stop();
            anim = null;
        }
        // Runs on every dismiss; afterwards mImg and mTvLoading are null.
        mBind.unbind();
    }
}
