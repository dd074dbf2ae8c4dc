/*
 * Shows a two-choice dialog for switching the textbook area, with the current area's button drawn
 * differently, and reports a new choice to a callback. The constructor stores the current area (1
 * or 2) and the listener. onCreate inflates the layout, binds the two TextViews and sets their
 * backgrounds. A click on either view reaches onCheckedChanged, which calls the listener only for
 * a different area and then dismisses the dialog. Dismissal unbinds the views.
 */
package cn.pelveno.flex_xn.jpeducation.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;

/**
 * 切换教材地区的prompt
 */

public class ChangeAreaDialog extends Dialog implements DialogInterface.OnDismissListener {

    TextView mCkQingyuan;
    TextView mCkMeizhou;
    private Unbinder mBind;
    private int mCheckArea; //当前选中的地区
    private ChangeAreaListener mChangeAreaListener;

    public ChangeAreaDialog(Context context, int checkArea, ChangeAreaListener changeAreaListener) {
        super(context, R.style.DialogTransparent3);
        mCheckArea = checkArea;
        mChangeAreaListener = changeAreaListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_area);
        // Binding must follow setContentView so the views can be found; until then both TextView
        // fields are null.
        mBind = ButterKnife.bind(this);
        setOnDismissListener(this);

        // Only 2 gives Meizhou area_btn1; any other value, 1 or otherwise, gives it to Qingyuan.
        if (mCheckArea == 2) {
            mCkQingyuan.setBackgroundResource(R.drawable.area_btn1);
            mCkMeizhou.setBackgroundResource(R.drawable.area_btn2);
        } else {
            mCkQingyuan.setBackgroundResource(R.drawable.area_btn2);
            mCkMeizhou.setBackgroundResource(R.drawable.area_btn1);
        }
    }

    // 选择清远的时候设为1，选择梅州的时候设为2
    public void onCheckedChanged(View view) {
        switch (view.getId()) {
            case R.id.ck_qingyuan:
                // Clicking the area already chosen (for example Qingyuan while mCheckArea is 1)
                // calls no listener and only closes the dialog.
                if (mCheckArea != 1) {
                    mChangeAreaListener.changeArea(1);
                }
                break;
            case R.id.ck_meizhou:
                if (mCheckArea != 2) {
                    mChangeAreaListener.changeArea(2);
                }
                break;
        }
        // dismiss() fires onDismiss below, which unbinds the views.
        if (isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unbinding a second time throws IllegalStateException, so this must run once per bind.
        mBind.unbind();
    }

    public interface ChangeAreaListener {
        public void changeArea(int area);
    }
}
