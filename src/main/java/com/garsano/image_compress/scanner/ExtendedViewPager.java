package com.garsano.image_compress.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Before the pager takes a horizontal drag, it asks any TouchImageView child whether it can still
 * scroll, so a zoomed image pans instead of the page changing.
 */
public class ExtendedViewPager extends ViewPager {


    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // dx is negated because it is a drag delta and opposite in sign to
            // canScrollHorizontally's direction.
            return ((TouchImageView) v).canScrollHorizontally(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

}
