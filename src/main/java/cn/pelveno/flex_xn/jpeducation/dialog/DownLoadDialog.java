/*
 * Non-cancelable, full-width dialog that spins an image while a download runs and shows the
 * percentage passed to setProgress. Views are bound in onCreate and released in onDismiss, so the
 * progress text exists only between the first show and dismissal.
 */
package cn.pelveno.flex_xn.jpeducation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;

import java.util.Locale;

public class DownLoadDialog extends Dialog implements DialogInterface.OnDismissListener {

    private Unbinder mBind;

    @BindView(R.id.iv_progress)
    ImageView mIvProgress;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;

    public DownLoadDialog(Context context) {
        super(context, R.style.DialogTransparent3);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mBind = ButterKnife.bind(this);
        // Neither outside touches nor the back key close it; only code that calls dismiss does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnDismissListener(this);
        init();

    }

    private void init() {
        Animation myAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.rotate_anim);
        mIvProgress.startAnimation(myAnimation);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mBind.unbind();
    }


    /**
     * For example, 45 becomes "45%", since %% writes a literal percent sign. Calls before the
     * first show or after dismissal are ignored because the unbind in onDismiss sets mTvProgress
     * to null.
     */
    public void setProgress(int currentProgress){
        if (null != mTvProgress){
            mTvProgress.setText(String.format(Locale.getDefault(),"%d%%",currentProgress));
        }
    }

}
