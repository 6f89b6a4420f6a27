// Stand-in for the SVGA animation player's view (com.qsmy.svgaplayer): a plain ImageView that plays no animation.
package com.qsmy.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stops the animation: none plays here, so there is nothing to stop. */
    public void b() {
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
    }
}
