package com.mivorio.dev660523.app843905;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager of photo pages.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * A page view held for the current page; the viewer clears it when another page is selected.
     */
    public View cachedView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
