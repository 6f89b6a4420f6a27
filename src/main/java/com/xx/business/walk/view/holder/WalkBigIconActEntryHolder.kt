/*
 * Shows up to four sport actions in an inner RecyclerView and links to the full sport list. Each
 * bind asks SportActionRepository for actions and, on success, hands the first four to
 * SportPagerAdapter. An error leaves the current items unchanged. The item decoration spaces the
 * items in pairs, and the text view opens the full list through Navigator.
 */
package com.xx.business.walk.view.holder

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xx.business.utils.DensityUtil
import com.xx.business.fitness.adapter.SportPagerAdapter
import com.xx.business.fitness.repository.SportActionRepository
import com.xx.business.fitness.repository.SportActionRepository.SportActionCallback
import com.xx.business.fitness.bean.SportActionBean
import com.xx.business.main.bean.WalkModuleBean
import com.xx.business.main.view.viewholder.WalkBaseHolder
import com.xx.common.util.Navigator
import com.xx.duoduoyundong.R

class WalkBigIconActEntryHolder private constructor(view: View) : WalkBaseHolder(view) {
    /**
     * Created when init assigns it to the recycler view, using the holder view's context.
     */
    private val sportAdapter: SportPagerAdapter by lazy { SportPagerAdapter(view.context) }
    private val recyclerView: RecyclerView

    init {
        val context = view.context
        recyclerView = view.findViewById(R.id.fg)
        recyclerView.adapter = sportAdapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Even positions get 5dp on the right and odd ones 5dp on the left, which leaves a
                // 10dp gap between a pair of neighbours. A position of -1
                // (RecyclerView.NO_POSITION) takes the odd branch because -1 % 2 is -1.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = DensityUtil.dp2px(5)
                } else {
                    outRect.left = DensityUtil.dp2px(5)
                }
                outRect.bottom = DensityUtil.dp2px(10)
            }
        })
        view.findViewById<TextView>(R.id.r1).setOnClickListener {
            Navigator.openSportList(context)
        }
    }

    override fun bind(context: Context, bean: WalkModuleBean) {
        super.bind(context, bean)
        SportActionRepository.fetchSportActions(object : SportActionCallback {
            override fun onSuccess(data: List<SportActionBean>?) {
                // minOf keeps the slice in range: 7 actions show the first 4, and 3 actions show
                // all 3. A null list leaves the adapter as it was.
                data?.subList(0, minOf(data.size, 4))?.let { sportAdapter.setData(it) }
            }

            override fun onError(msg: String?) {}
        })
    }

    override fun resume() {
        super.resume()
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
    }

    override fun release() {
        super.release()
    }

    companion object {
        fun create(inflater: LayoutInflater, group: ViewGroup): WalkBigIconActEntryHolder {
            return WalkBigIconActEntryHolder(inflater.inflate(R.layout.ew, group, false))
        }
    }
}
