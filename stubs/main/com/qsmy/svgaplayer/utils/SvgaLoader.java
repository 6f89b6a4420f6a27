// Stand-in for the SVGA player's loader (com.qsmy.svgaplayer.utils.SvgaLoader): no SVGA animation is available, so nothing plays.
package com.qsmy.svgaplayer.utils;

import com.qsmy.svgaplayer.SVGAImageView;

public final class SvgaLoader {

    private SvgaLoader() {
    }

    public static void loadAsset(SVGAImageView view, String assetName) {
    }
}
