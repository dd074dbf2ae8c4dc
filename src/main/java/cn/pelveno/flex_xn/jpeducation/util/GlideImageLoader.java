/*
 * Adapts the banner's image-loader hook to Glide; the path object goes to Glide's load unchanged,
 * and Glide decides how to read it.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * banner的图片加载：通过Glide显示（资源id或地址）
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
