/*
 * Holds a from colour, a to colour and a shade fraction, each set through a setter that returns
 * this for chaining. The from colour is parsed from text with Color.parseColor, which throws on an
 * unknown format.
 */
package cn.pelveno.flex_xn.jpeducation.view;

import android.graphics.Color;

/**
 * 两种颜色之间的渐变：起始色、终止色和渐变比例（0 起始色，1 终止色），可链式设置
 */
public class ColorShades {

    private int mFromColor;
    private int mToColor;
    private float mShade;

    public ColorShades setFromColor(String fromColor) {
        mFromColor = Color.parseColor(fromColor);
        return this;
    }

    public ColorShades setToColor(int toColor) {
        mToColor = toColor;
        return this;
    }

    public ColorShades setShade(float shade) {
        mShade = shade;
        return this;
    }
}
