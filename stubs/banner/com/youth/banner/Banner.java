/*
 * Stand-in for the banner view of the banner library (com.youth.banner 1.x), which no registry
 * serves; written from this app's callers alone. A ViewPager with one page per image, each drawn
 * by the ImageLoader; a click on a page hands its position to the OnBannerListener.
 */
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class Banner extends ViewPager {

    private List<?> images;
    private ImageLoader imageLoader;
    private OnBannerListener listener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike the library's banner, which by default turns pages on a timer, loops endlessly and
     * draws an indicator, this stub sets up a plain pager with one page per image and no
     * auto-play, looping or indicator.
     */
    public Banner start() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(getContext(), images.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        return this;
    }
}
