// Stand-in for PhotoView in package com.github.chrisbanes.photoview (not served here): hands on to
// the served PhotoView 1.2.4 in package uk.co.senab.photoview, which has the same methods.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served zoomable ImageView under the package the app imports.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * The zoom handler takes the view's touches, so a tap reaches the click listener through its
     * view-tap callback.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        setOnViewTapListener((view, x, y) -> listener.onClick(view));
    }
}
