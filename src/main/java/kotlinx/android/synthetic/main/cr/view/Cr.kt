// Stands in for the kotlin-android-extensions synthetic properties of layout cr.
package kotlinx.android.synthetic.main.cr.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xx.duoduoyundong.R

/**
 * Each property calls findViewById on its receiver at every read, so nothing is cached, and a view
 * is found only within the receiver or its descendants; the nullable ones return null when the
 * view is absent.
 */
val View.iv_mine_head_bg: View? get() = findViewById(R.id.iv_mine_head_bg)
val View.rv_medal_achievement: RecyclerView? get() = findViewById(R.id.rv_medal_achievement)
/**
 * Declared non-null, so reading it when the view is absent throws an exception instead of yielding
 * null.
 */
val View.iv_mine_header: ImageView get() = findViewById(R.id.iv_mine_header)
val View.tv_mine_nickname: TextView? get() = findViewById(R.id.tv_mine_nickname)
val View.tv_mine_id_tag: TextView? get() = findViewById(R.id.tv_mine_id_tag)
val View.tv_mine_id: TextView? get() = findViewById(R.id.tv_mine_id)
val View.iv_copy_mine_id: View? get() = findViewById(R.id.iv_copy_mine_id)
val View.tv_mine_power_coin_num: TextView? get() = findViewById(R.id.tv_mine_power_coin_num)
/**
 * Non-null like iv_mine_header, so it too throws when the view is absent.
 */
val View.tv_mine_walk_mileage_num: TextView get() = findViewById(R.id.tv_mine_walk_mileage_num)
val View.tv_mine_calorie_num: TextView? get() = findViewById(R.id.tv_mine_calorie_num)
val View.rl_user_info_bar: View? get() = findViewById(R.id.rl_user_info_bar)
val View.rl_invite_friend_bar: View? get() = findViewById(R.id.rl_invite_friend_bar)
val View.tv_medal_num: TextView? get() = findViewById(R.id.tv_medal_num)
val View.rl_achievement_bar: View? get() = findViewById(R.id.rl_achievement_bar)
val View.rl_body_data_bar: View? get() = findViewById(R.id.rl_body_data_bar)
val View.rl_step_record_bar: View? get() = findViewById(R.id.rl_step_record_bar)
val View.rl_setting_bar: View? get() = findViewById(R.id.rl_setting_bar)
