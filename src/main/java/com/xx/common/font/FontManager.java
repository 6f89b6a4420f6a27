/*
 * Eager singleton that loads the typeface from the asset path on the first getTypeface call and
 * caches the result; getDefaultTypeface returns the same value.
 */
package com.xx.common.font;

import android.graphics.Typeface;

import com.xx.business.AppContextHolder;

/**
 * The number font, loaded once from the app's assets; null when it cannot be loaded.
 */
public class FontManager {
    private static final String FONT_ASSET = "fonts/din_bold.ttf";
    private static final FontManager INSTANCE = new FontManager();

    private Typeface typeface;
    private boolean loaded;

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface() {
        if (!loaded) {
            // Set before the attempt, so a failed load is not retried and later calls return the
            // cached null.
            loaded = true;
            try {
                typeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                typeface = null;
            }
        }
        return typeface;
    }

    public Typeface getDefaultTypeface() {
        return getTypeface();
    }
}
