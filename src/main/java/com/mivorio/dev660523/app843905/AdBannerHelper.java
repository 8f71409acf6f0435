package com.mivorio.dev660523.app843905;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's loader: the app ships no ad SDK, so every ad layout is left empty
 * and gone.
 */
public final class AdBannerHelper {
    private AdBannerHelper() {
    }

    public static void attach(Activity activity, LinearLayout contentAdLayout) {
        hide(contentAdLayout);
    }

    public static void loadBanner(Activity activity, LinearLayout contentAdLayout, AdConfig.Placement placement) {
        hide(contentAdLayout);
    }

    public static void loadContentAd(Activity activity, LinearLayout contentAdLayout) {
        hide(contentAdLayout);
    }

    public static void onDashboardCreated() {
    }

    private static void hide(LinearLayout contentAdLayout) {
        if (contentAdLayout != null) {
            contentAdLayout.removeAllViews();
            contentAdLayout.setVisibility(View.GONE);
        }
    }
}
