/*
 * Sizes an ImageView so its drawable keeps its intrinsic proportions. The constructor reads flag
 * bits and ratios from XML attributes once. onMeasure first narrows the available content box to a
 * fraction of a chosen ancestor's size, then turns that box into exact measure specs according to
 * the flags. Flag bit 1 derives height from width, bit 2 derives width from height, and both
 * together fit the whole drawable inside the box. With no drawable, no flags, or a nonpositive
 * intrinsic size, the incoming specs pass through unchanged.
 */
package com.mivorio.dev660523.app843905;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Resource id of the ancestor to measure against; -1 when the attribute is absent, which turns
     * the ancestor limit off.
     */
    private final int ratioParentId;
    /**
     * Fractions of the ancestor's width and height, both 1.0 by default; when both are 1.0 the
     * ancestor search is skipped entirely.
     */
    private final double widthRatio;
    private final double heightRatio;
    private final boolean useWidthRatio;
    private final boolean useHeightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // aspectRatioFlags is read as a bit set: 1 sets only the width flag, 2 only the height
        // flag, 3 sets both.
        this.useWidthRatio = (a.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags, 0) & 1) == 1;
        this.useHeightRatio = (a.getInt(R.styleable.AspectRatioImageView_aspectRatioFlags, 0) & 2) == 2;
        this.ratioParentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParentId, -1);
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        // Content space is the spec size minus padding; the spec mode is not checked, so the size
        // is used as the limit whatever the mode.
        double parentConstrainedWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double parentConstrainedHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;
        if (!(this.ratioParentId == -1 || (this.widthRatio == 1.0d && this.heightRatio == 1.0d))) {
            // Limit the size to a fraction of the ancestor view with the configured id
            View parent = getParent() instanceof View ? (View) getParent() : null;
            while (parent != null) {
                if (parent.getId() == this.ratioParentId) {
                    ViewGroup.LayoutParams params = parent.getLayoutParams();
                    if (params != null) {
                        double constrainedWidth;
                        double constrainedHeight;
                        // A fixed layout size in pixels is preferred; MATCH_PARENT and
                        // WRAP_CONTENT are not positive, so the ancestor's last measured size is
                        // used instead. Example: width 800, ratio 0.5, padding 20 gives 380.
                        if (params.width > 0) {
                            constrainedWidth = (params.width * this.widthRatio) - paddingWidth;
                        } else {
                            constrainedWidth = (parent.getMeasuredWidth() * this.widthRatio) - paddingWidth;
                        }
                        if (params.height > 0) {
                            constrainedHeight = (params.height * this.heightRatio) - paddingHeight;
                        } else {
                            constrainedHeight = (parent.getMeasuredHeight() * this.heightRatio) - paddingHeight;
                        }
                        // The ancestor limit only ever narrows the box, and a zero or negative
                        // result is ignored.
                        if (constrainedWidth > 0.0d && parentConstrainedWidth > constrainedWidth) {
                            parentConstrainedWidth = constrainedWidth;
                        }
                        if (constrainedHeight > 0.0d && parentConstrainedHeight > constrainedHeight) {
                            parentConstrainedHeight = constrainedHeight;
                        }
                    }
                    // Only the first ancestor with the id is used; if none up to the window root
                    // matches, the spec sizes stand.
                    break;
                } else {
                    parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
                }
            }
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.useWidthRatio && this.useHeightRatio) {
            double drawableWidth = drawable.getIntrinsicWidth();
            double drawableHeight = drawable.getIntrinsicHeight();
            if (drawableWidth <= 0.0d || drawableHeight <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // The smaller scale fits the drawable on both axes. Example: box 400x300, drawable
            // 200x100 gives scales 2.0 and 3.0, so 2.0 and a 400x200 image. Math.abs keeps the
            // scale positive if padding makes the box negative.
            double ratio = Math.min(Math.abs(parentConstrainedWidth / drawableWidth), Math.abs(parentConstrainedHeight / drawableHeight));
            // Adding 0.5 before the int cast rounds to the nearest pixel; both specs become
            // EXACTLY, padding added back.
            super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((drawableWidth * ratio) + 0.5d)) + paddingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) ((drawableHeight * ratio) + 0.5d)) + paddingHeight, MeasureSpec.EXACTLY));
        } else if (this.useWidthRatio) {
            double drawableWidth = drawable.getIntrinsicWidth();
            if (drawableWidth > 0.0d) {
                // Height is width times intrinsic height over intrinsic width, e.g. width 300 with
                // a 200x100 drawable gives 150 plus padding; the width spec passes through
                // untouched.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int) (0.5d + ((parentConstrainedWidth * drawable.getIntrinsicHeight()) / drawableWidth))) + paddingHeight, MeasureSpec.EXACTLY));
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.useHeightRatio) {
            double drawableHeight = drawable.getIntrinsicHeight();
            if (drawableHeight > 0.0d) {
                // Mirror of the width case: width is height times intrinsic width over intrinsic
                // height, and the height spec is kept.
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (0.5d + ((parentConstrainedHeight * drawable.getIntrinsicWidth()) / drawableHeight))) + paddingWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
