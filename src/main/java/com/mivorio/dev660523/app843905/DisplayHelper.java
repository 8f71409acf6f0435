/*
 * Reads two layout resources, so their values follow the device's resource qualifiers;
 * getDimensionPixelSize rounds the column width to whole pixels.
 */
package com.mivorio.dev660523.app843905;

import android.content.Context;

public final class DisplayHelper {
    private DisplayHelper() {
    }

    public static boolean usesColumnLayout(Context context) {
        return context.getResources().getBoolean(R.bool.uses_column_layout);
    }

    /**
     * The width, in pixels, that ColumnGridLayoutManager's starting columns share.
     */
    public static int getColumnWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.column_width);
    }
}
