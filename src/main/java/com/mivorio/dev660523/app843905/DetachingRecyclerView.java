/*
 * A RecyclerView that drops its adapter whenever it leaves the window.
 */
package com.mivorio.dev660523.app843905;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DetachingRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With true, current item views are removed and recycled; after reattaching, an adapter
        // must be set again for items to show.
        swapAdapter(null, true);
    }
}
