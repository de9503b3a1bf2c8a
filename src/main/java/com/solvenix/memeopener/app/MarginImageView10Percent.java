/*
 * Image view that measures itself to exactly 80 percent of the size its parent allows on each
 * axis, leaving a 10 percent margin per side. For example, a 500 by 300 allowance gives 400 by
 * 240. Under an unspecified measure spec the size may be zero, giving a zero-sized view.
 */
package com.solvenix.memeopener.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MarginImageView10Percent extends ImageView {

    public MarginImageView10Percent(Context context) {
        super(context);
    }

    public MarginImageView10Percent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Shrink to 80% of the available space, leaving a 10% margin on each side
        int width = (int) (widthSize* 0.8f);
        int height = (int) (heightSize* 0.8f);

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
