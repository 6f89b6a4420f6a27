/*
 * A ViewHolder base for the walk page's modules. It keeps the item view's Context and offers bind
 * and lifecycle hooks (resume, visibility, release, attach, detach, recycle) that subclasses
 * override where they need them.
 */
package com.xx.business.main.view.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.business.main.bean.WalkModuleBean;

/**
 * Base of the walk page's holders; every hook does nothing until a subclass overrides it.
 */
public class WalkBaseHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from the item view when the holder is built; it does not change when bind gets its own
     * context.
     */
    protected Context mContext;

    public WalkBaseHolder(@NonNull View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public void bind(Context context, WalkModuleBean moduleBean) {
    }

    public void resume() {
    }

    public void setVisible(boolean visible) {
    }

    public void release() {
    }

    public void attach() {
    }

    public void detach() {
    }

    public void recycle() {
    }
}
