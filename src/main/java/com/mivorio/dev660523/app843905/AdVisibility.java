package com.mivorio.dev660523.app843905;

import android.content.Context;

/**
 * Whether ads of a network are shown: never for the network "none".
 */
public final class AdVisibility {
    public boolean shouldShow(Context context, String network) {
        return !"none".equals(network);
    }
}
