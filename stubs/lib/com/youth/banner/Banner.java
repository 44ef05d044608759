/*
 * Stand-in for the banner library (com.youth.banner), which no registry serves here. Shows the
 * images through the given ImageLoader, one at a time, moving to the next every few seconds; a tap
 * reports the shown position.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    /**
     * The delay is fixed here; the real banner lets setDelayTime change it.
     */
    private static final long DELAY_MILLIS = 3000;

    private ImageLoader imageLoader;
    private final List<Object> images = new ArrayList<>();
    private ImageView imageView;
    private int position;
    private OnBannerListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((position + 1) % images.size());
            postDelayed(this, DELAY_MILLIS);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        removeCallbacks(next);
        removeAllViews();
        // One ImageView is reused for every image, so there is no swiping, page animation or
        // indicator as in the real banner's pager.
        imageView = imageLoader.createImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!images.isEmpty()) {
            show(0);
            postDelayed(next, DELAY_MILLIS);
        }
        return this;
    }

    private void show(int index) {
        position = index;
        imageLoader.displayImage(getContext(), images.get(index), imageView);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
