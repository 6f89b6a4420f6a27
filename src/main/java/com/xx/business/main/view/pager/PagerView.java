/*
 * A FrameLayout used as a pager page that gives itself a fixed id on construction and forwards
 * selection, enable and destroy notices to an optional PagerCallback. Subclasses override the
 * empty onReset and onEvent hooks. They may also fill the protected fields; this class only stores
 * them.
 */
package com.xx.business.main.view.pager;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.xx.business.app.event.AppEvent;
import com.xx.business.main.callback.PagerCallback;
import com.xx.duoduoyundong.R;

public class PagerView extends FrameLayout implements PagerCallback {
    protected long startTime;
    protected int scrollOffsetY;
    protected ScrollListener scrollListener;
    private PagerCallback pagerCallback;

    public PagerView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Every PagerView, including each subclass instance, takes this same id, so several pages
        // in one hierarchy share it.
        setId(R.id.bd);
    }

    public void onReset() {

    }

    @Override
    public void onPagerSelected(boolean selected) {
        // Each of the three notices is forwarded only when a callback was set; before
        // setPagerCallback they are dropped.
        if (pagerCallback != null) {
            pagerCallback.onPagerSelected(selected);
        }
    }

    @Override
    public void onPagerEnabled(boolean isEnabled) {
        if (pagerCallback != null) {
            pagerCallback.onPagerEnabled(isEnabled);
        }
    }

    @Override
    public void onPagerDestroy() {
        if (pagerCallback != null) {
            pagerCallback.onPagerDestroy();
        }
    }

    public void onEvent(AppEvent event) {

    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * This class never writes scrollOffsetY, so this returns 0 unless a subclass set it.
     */
    public int getScrolOffsetY() {
        return scrollOffsetY;
    }

    public void setPagerCallback(PagerCallback callback) {
        this.pagerCallback = callback;
    }

    public void setOnPagerViewScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {
    }
}
