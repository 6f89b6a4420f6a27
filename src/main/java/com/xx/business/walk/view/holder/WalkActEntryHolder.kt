/*
 * Holds a walk-page entry row with two tappable areas: one opens the exchange screen through
 * Navigator, and the other shows an InviteShareDialog on the activity's fragment manager.
 */
package com.xx.business.walk.view.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.xx.business.app.base.BaseActivity
import com.xx.business.main.bean.WalkModuleBean
import com.xx.business.main.view.dialog.InviteShareDialog
import com.xx.business.main.view.viewholder.WalkBaseHolder
import com.xx.common.util.Navigator
import com.xx.duoduoyundong.R

class WalkActEntryHolder private constructor(view: View) : WalkBaseHolder(view) {
    private val exchangeLayout: RelativeLayout
    private val inviteLayout: RelativeLayout

    init {
        exchangeLayout = view.findViewById(R.id.ls)
        inviteLayout = view.findViewById(R.id.lu)
        exchangeLayout.setOnClickListener { Navigator.openExchange(mContext) }
        inviteLayout.setOnClickListener {
            if (mContext is BaseActivity) {
                // mContext is read at tap time; if it is not a BaseActivity the tap does nothing,
                // because a fragment manager is needed to show the dialog.
                InviteShareDialog().showDialog((mContext as BaseActivity).getSupportFragmentManager())
            }
        }
    }

    override fun bind(context: Context, bean: WalkModuleBean) {
        // Only the base binding runs; the row shows no module-specific data.
        super.bind(context, bean)
    }

    companion object {
        fun create(inflater: LayoutInflater, group: ViewGroup): WalkActEntryHolder {
            return WalkActEntryHolder(inflater.inflate(R.layout.ey, group, false))
        }
    }
}
