/*
 * Stand-in for the banner library's image loader (com.youth.banner 1.x), which no registry serves;
 * written from this app's callers alone. Banner asks it to show each page's image.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
