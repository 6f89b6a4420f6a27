// Stands in for the kotlin-android-extensions synthetic properties of layout bq.
package kotlinx.android.synthetic.main.bq.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xx.duoduoyundong.R

val View.container: ViewGroup get() = findViewById(R.id.container)
val View.tv_coin: TextView? get() = findViewById(R.id.q1)
