/*
 * Binds each string item as an image URL into the gp image view of the bv item layout through
 * ImageLoader; the list starts with no data.
 */
package com.xx.business.main.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xx.duoduoyundong.R
import com.xx.lib.common.image.ImageLoader

class MineMedalAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.bv, null) {
    override fun convert(helper: BaseViewHolder, url: String) {
        ImageLoader.load(context, helper.getView<ImageView>(R.id.gp), url)
    }
}
