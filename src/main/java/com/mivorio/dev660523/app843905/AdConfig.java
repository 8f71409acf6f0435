/*
 * Names ad placements for AdBannerHelper.loadBanner; CONTENT is the only one.
 */
package com.mivorio.dev660523.app843905;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
