/*
 * Builds a title bar in code: a left text view for back text or an icon, a single-line centred
 * title, and a right-hand row of action views. All constructors end in init, which adds the three
 * children. Setters then change their text, colour, icon or click listener, and addAction appends
 * one text view per Action to the right row.
 */
package cn.pelveno.flex_xn.jpeducation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.util.DimensionUtil;

/**
 * 标题栏：左边返回（图片或文字），中间标题，右边动作
 */
public class MyTitleBar extends RelativeLayout {

    private TextView mLeftText;
    private TextView mCenterText;
    private LinearLayout mRightLayout;
    /**
     * Read only when an action is added, so setActionTextColor affects actions added after it, not
     * those already shown.
     */
    private int mActionTextColor = Color.WHITE;

    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // dp2px returns a float and the cast truncates; for example, 10dp at density 1.5 gives 15
        // pixels, and at density 2.625 gives 26.
        int padding = (int) DimensionUtil.dp2px(context, 10);

        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftText.setPadding(padding, 0, padding, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftText, leftParams);

        mCenterText = new TextView(context);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenterText.setSingleLine();
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred on the whole bar, not on the space between the left and right
        // views, so their widths do not shift it.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterText, centerParams);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, rightParams);
    }

    public void setTitle(CharSequence title) {
        mCenterText.setText(title);
    }

    public void setTitleColor(int color) {
        mCenterText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        // The resource id becomes the left compound drawable, beside any left text; 0 for the
        // other sides means no drawable there.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setActionTextColor(int color) {
        mActionTextColor = color;
    }

    /**
     * Actions line up left to right in the order they were added. The returned view lets the
     * caller hide or change that action later.
     */
    public View addAction(final Action action) {
        TextView view = new TextView(getContext());
        int padding = (int) DimensionUtil.dp2px(getContext(), 10);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setText(action.getText());
        view.setTextColor(mActionTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handed to the action together with the tapped view.
                action.performAction(v);
            }
        });
        mRightLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * 标题栏右边的动作
     */
    public interface Action {
        String getText();

        void performAction(View view);
    }

    /**
     * Supplies getText from a fixed string and leaves performAction to the subclass.
     */
    public static abstract class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
