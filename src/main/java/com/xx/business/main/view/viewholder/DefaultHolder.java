/*
 * A walk-module view holder built through create, which inflates its layout with attachToRoot
 * false so the parent supplies only layout params and attaching is left to the caller. bind adds
 * nothing to WalkBaseHolder's binding.
 */
package com.xx.business.main.view.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xx.business.main.bean.WalkModuleBean;
import com.xx.duoduoyundong.R;

public class DefaultHolder extends WalkBaseHolder {

    public static DefaultHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new DefaultHolder(inflater.inflate(R.layout.bu, parent, false));
    }

    private DefaultHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, WalkModuleBean moduleBean) {
        super.bind(context, moduleBean);
    }
}
