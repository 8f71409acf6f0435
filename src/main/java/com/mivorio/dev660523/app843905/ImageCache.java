package com.mivorio.dev660523.app843905;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images through Glide and keeps the recent ones in memory.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(32);

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the image at the asset path url when it is in memory. Otherwise returns null and
     * hands the image to the callback on the main thread once it is decoded.
     */
    public BitmapDrawable load(final String url, final ThumbnailCallback callback) {
        Bitmap bitmap = bitmaps.get(url);
        if (bitmap != null) {
            // Each caller gets its own drawable, as a drawable's bounds belong to one view.
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + url)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        bitmaps.put(url, resource);
                        callback.onImageLoaded(new BitmapDrawable(context.getResources(), resource));
                    }
                });
        return null;
    }
}
