// Stand-in for the SVGA player's asset helper (com.qsmy.svgaplayer.c.e): no SVGA animation is available, so nothing plays.
package com.qsmy.svgaplayer.c;

import com.qsmy.svgaplayer.SVGAImageView;

public final class e {

    private e() {
    }

    public static void b(SVGAImageView view, String assetName) {
    }

    public static boolean a(String url) {
        return false;
    }

    public static void a(SVGAImageView view, String url) {
    }
}
