/*
 * Fixed app switches plus a share helper; isWallpaperDisabled always returns false.
 */
package com.mivorio.dev660523.app843905;

import android.content.Context;
import android.content.Intent;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return false;
    }

    /**
     * A chooser that shares the app's name as text.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
        // The send intent is wrapped in a chooser titled by share_using, so the outer intent's
        // action is ACTION_CHOOSER and the text travels inside it.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
