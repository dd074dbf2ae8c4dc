/*
 * Stand-in for loader.ImageLoader of the image-carousel library com.youth.banner (1.4 API), which
 * no registry here serves: the app's loader (GlideImageLoader) shows one image in the view the
 * stand-in Banner gives it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
