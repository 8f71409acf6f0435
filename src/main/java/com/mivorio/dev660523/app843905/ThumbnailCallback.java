package com.mivorio.dev660523.app843905;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives an image that ImageCache loaded in the background. The view may have been bound to
 * another url meanwhile, so the image is set only while the view's tag still names this url.
 */
public final class ThumbnailCallback {
    private final ImageView imageView;
    private final String url;

    public ThumbnailCallback(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (url.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
