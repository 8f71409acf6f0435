/*
 * Configures the Glide image loader to prefer 32-bit ARGB_8888 bitmaps when decoding;
 * registerComponents adds nothing, so Glide's default loaders stay in place.
 */
package com.mivorio.dev660523.app843905;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
