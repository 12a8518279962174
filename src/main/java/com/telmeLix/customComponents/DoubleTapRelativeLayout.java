package com.telmeLix.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The container of SwapFaceArea, which zooms it in and out on a double tap.
 */
public class DoubleTapRelativeLayout extends RelativeLayout {

    public static final float ZOOM = 2f;

    public DoubleTapRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Zooms in around (x, y), given in this layout's own coordinates, or back to normal size.
     */
    public void zoom(boolean in, float x, float y) {
        // The pivot is set before scaling, so the zoom grows out from the touched point. At scale
        // 1 the pivot has no effect.
        setPivotX(x);
        setPivotY(y);
        setScaleX(in ? ZOOM : 1f);
        setScaleY(in ? ZOOM : 1f);
    }
}
