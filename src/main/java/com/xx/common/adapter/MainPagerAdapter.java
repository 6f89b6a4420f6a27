/*
 * ViewPager adapter over a fixed list of pre-built TaggedPagerView pages: each page view is its
 * own item key, added to the pager when shown and removed when destroyed, but kept in the list for
 * reuse.
 */
package com.xx.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xx.business.main.view.pager.TaggedPagerView;

import java.util.List;

/**
 * Shows the home pages, which are views built once by the presenter and kept for the whole screen.
 */
public class MainPagerAdapter extends PagerAdapter {
    private final List<TaggedPagerView> pagers;

    public MainPagerAdapter(List<TaggedPagerView> pagers) {
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TaggedPagerView pager = pagers.get(position);
        // A view can have only one parent and addView throws if it still has one, so the page is
        // first detached from any old container.
        if (pager.getParent() instanceof ViewGroup) {
            ((ViewGroup) pager.getParent()).removeView(pager);
        }
        container.addView(pager);
        return pager;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
