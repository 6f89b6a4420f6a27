/*
 * Adds to PagerView a tag string fixed at construction and readable through getPagerTag; there is
 * no setter.
 */
package com.xx.business.main.view.pager;

import android.content.Context;

import androidx.annotation.NonNull;

public class TaggedPagerView extends PagerView {
    private String pagerTag;

    public TaggedPagerView(@NonNull Context context, String pagerTag) {
        super(context);
        this.pagerTag = pagerTag;
    }

    public String getPagerTag() {
        return pagerTag;
    }
}
