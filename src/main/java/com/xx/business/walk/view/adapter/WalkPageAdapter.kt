/*
 * Feeds a list of walk-page modules into a RecyclerView and picks a holder class from each
 * module's viewType. It forwards RecyclerView's attach, detach and recycle callbacks to the
 * holder's own attach, detach and recycle methods. The host screen drives the step holder
 * separately through resumeHolder, setHolderVisible and releaseHolder, which act on the one holder
 * saved in currentHolder.
 */
package com.xx.business.walk.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xx.business.main.bean.WalkModuleBean
import com.xx.business.main.view.viewholder.DefaultHolder
import com.xx.business.main.view.viewholder.WalkBaseHolder
import com.xx.business.walk.view.holder.WalkActEntryHolder
import com.xx.business.walk.view.holder.WalkBigIconActEntryHolder
import com.xx.business.walk.view.holder.WalkStepHolder

class WalkPageAdapter(private val context: Context, private val modules: List<WalkModuleBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built on first use, which is the first createHolder call, from the context passed to the
     * adapter.
     */
    private val layoutInflater: LayoutInflater by lazy { LayoutInflater.from(context) }
    /**
     * Stays null until a type-1 holder is created, so the three host-facing calls below do nothing
     * before then.
     */
    private var currentHolder: WalkBaseHolder? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as WalkBaseHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachHolder(holder as WalkBaseHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachHolder(holder as WalkBaseHolder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as WalkBaseHolder)
    }

    override fun getItemViewType(position: Int): Int {
        // A null or empty list yields 0, which createHolder maps to DefaultHolder; otherwise the
        // module's own viewType is returned.
        return modules?.takeIf { it.isNotEmpty() }?.run { this[position].viewType } ?: 0
    }

    fun createHolder(parent: ViewGroup, viewType: Int): WalkBaseHolder {
        val holder = when (viewType) {
            // Only step holders are kept, so resume, setVisible and release reach just the most
            // recently created step holder.
            1 -> WalkStepHolder.create(layoutInflater, parent).also { currentHolder = it }
            2 -> WalkActEntryHolder.create(layoutInflater, parent)
            3 -> WalkBigIconActEntryHolder.create(layoutInflater, parent)
            else -> null
        }
        // Any other type, for example 0 or 7, falls back to DefaultHolder, so every position gets
        // a WalkBaseHolder and the casts in the lifecycle callbacks above hold.
        return holder ?: DefaultHolder.create(layoutInflater, parent)
    }

    fun bindHolder(holder: WalkBaseHolder, position: Int) {
        // The non-null assertion holds because getItemCount reports 0 for a null list, so
        // RecyclerView never asks to bind in that case.
        holder.bind(context, modules!![position])
    }

    override fun getItemCount(): Int {
        return if (modules != null) modules.size else 0
    }

    fun resumeHolder() {
        currentHolder?.resume()
    }

    fun setHolderVisible(visible: Boolean) {
        currentHolder?.setVisible(visible)
    }

    fun releaseHolder() {
        currentHolder?.release()
    }

    fun recycleHolder(holder: WalkBaseHolder) {
        holder.recycle()
        // The holder runs its own cleanup first, then the base adapter's recycle handling runs.
        super.onViewRecycled(holder)
    }

    fun attachHolder(holder: WalkBaseHolder) {
        holder.attach()
    }

    fun detachHolder(holder: WalkBaseHolder) {
        holder.detach()
    }
}
