/*
 * Lets the banner library load each slide's picture with Glide, using the image URL of the
 * BannerBean passed in as the path.
 */
package com.syrorex.app.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrorex.app.bean.BannerBean;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A path of any other type throws ClassCastException here.
        BannerBean itemBean = (BannerBean) path;
        Glide.with(context.getApplicationContext())
                .load(itemBean.getImgUrl())
                .into(imageView);
    }
}
