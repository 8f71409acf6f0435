package com.mivorio.dev660523.app843905;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid whose span count adapts to the RecyclerView's width, starting from the count in columns.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int columns;
    /**
     * Held weakly so this manager does not keep a detached view alive.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself before acting, so each registration runs once; SDK levels below 16
            // use the older method name.
            ViewTreeObserver viewTreeObserver = this.recyclerView.getViewTreeObserver();
            if (Build.VERSION.SDK_INT < 16) {
                viewTreeObserver.removeGlobalOnLayoutListener(this);
            } else {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.columns));
        }
    }

    public ColumnGridLayoutManager(Context context, int i) {
        super(context, i);
    }

    @Override
    public void setSpanCount(int i) {
        super.setSpanCount(i);
        // A count set from outside is the base that later computations start from; adapted counts
        // go to the superclass and leave it.
        this.columns = i;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = new WeakReference<>(recyclerView);
        super.setSpanCount(computeSpanCount(this.columns));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    // Picks the column count whose column width comes closest to the target column width
    protected final int computeSpanCount(int i) {
        RecyclerView recyclerView = this.recyclerView.get();
        // With no attached view, the requested count is kept.
        if (recyclerView == null) {
            return i;
        }
        int spanCount = i;
        if (recyclerView.getWidth() != 0) {
            Context context = recyclerView.getContext();
            if (DisplayHelper.usesColumnLayout(context)) {
                int width = recyclerView.getWidth();
                // i must be at least 1, or this divides by zero.
                int targetColumnWidth = DisplayHelper.getColumnWidth(context) / i;
                int bestDifference = Integer.MAX_VALUE;
                int bestCount = i;
                // Tries i to i+8 columns and stops once the difference grows. Example: width 1080,
                // target 300 (600/2), i=2 gives 240, 60, 30, then 84, so 4 is picked.
                for (int step = 0; step < 9; step++) {
                    int abs = Math.abs((width / (i + step)) - targetColumnWidth);
                    if (abs < bestDifference) {
                        bestDifference = abs;
                        bestCount = i + step;
                    } else if (abs > bestDifference) {
                        break;
                    }
                }
                spanCount = bestCount;
            }
        } else {
            // A width of 0 means the view is not laid out yet, so the count is recomputed once on
            // the next global layout while the requested count is returned for now.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
        }
        return spanCount;
    }
}
