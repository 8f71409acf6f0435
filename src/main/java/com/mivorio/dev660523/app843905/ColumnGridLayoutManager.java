/*
 * A GridLayoutManager that adapts its span count to the RecyclerView's width. The count passed to
 * setSpanCount is kept as the base; on attach, computeSpanCount turns it into the count whose
 * column width best matches a target from DisplayHelper and gives that to the superclass only. If
 * the view has no width yet, a one-shot global layout listener repeats the computation after
 * layout.
 */
package com.mivorio.dev660523.app843905;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Base count from setSpanCount; computeSpanCount always starts from this, never from an
     * adapted count.
     */
    protected int columns;
    /**
     * Held weakly and emptied on detach; while empty, computeSpanCount returns the base count
     * unchanged.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so each registration runs once; every zero-width
            // computation registers a new one.
            ViewTreeObserver viewTreeObserver = this.recyclerView.getViewTreeObserver();
            // Below API 16 only removeGlobalOnLayoutListener exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeGlobalOnLayoutListener(this);
            } else {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
            // Goes straight to the superclass so the base in columns stays unchanged.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(columns));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count set from outside is the base that later computations start from; adapted counts
        // go to the superclass and leave it.
        this.columns = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = new WeakReference<>(recyclerView);
        // Recomputed on each attach; if the view has no width yet this returns the base and
        // schedules the listener.
        super.setSpanCount(computeSpanCount(this.columns));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    // Picks the column count whose column width comes closest to the target column width
    protected final int computeSpanCount(int requestedCount) {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return requestedCount;
        }
        int spanCount = requestedCount;
        if (recyclerView.getWidth() != 0) {
            Context context = recyclerView.getContext();
            // When DisplayHelper reports no column layout, the base count is kept.
            if (DisplayHelper.usesColumnLayout(context)) {
                int width = recyclerView.getWidth();
                // requestedCount must be at least 1, or this divides by zero.
                int targetColumnWidth = DisplayHelper.getColumnWidth(context) / requestedCount;
                int bestDifference = Integer.MAX_VALUE;
                int bestCount = requestedCount;
                // Tries requestedCount to requestedCount+8 columns and stops once the difference
                // grows. Example: width 1080, target 300 (600/2), requestedCount=2 gives 240, 60,
                // 30, then 84, so 4 is picked.
                for (int step = 0; step < 9; step++) {
                    int difference = Math.abs((width / (requestedCount + step)) - targetColumnWidth);
                    if (difference < bestDifference) {
                        bestDifference = difference;
                        bestCount = requestedCount + step;
                    } else if (difference > bestDifference) {
                        break;
                    }
                }
                spanCount = bestCount;
            }
        } else {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
        }
        return spanCount;
    }
}
