// Stand-in for the views that the kotlin-android-extensions plugin (not available here) generates for
// layout week_activity_protect: each property looks its view up by id.
package kotlinx.android.synthetic.main.week_activity_protect

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xy.calendar.weeks.R

/**
 * Each of these properties calls findViewById again on every access, unlike the
 * kotlin-android-extensions plugin, which caches each view per activity after its first lookup.
 */
val Activity.iv_pro_back: ImageView get() = findViewById(R.id.iv_pro_back)
val Activity.rl_pro_top: RelativeLayout get() = findViewById(R.id.rl_pro_top)
val Activity.tv_version: TextView get() = findViewById(R.id.tv_version)
val Activity.iv_check: ImageView get() = findViewById(R.id.iv_check)
val Activity.rl_about: RelativeLayout get() = findViewById(R.id.rl_about)
val Activity.rl_ys: RelativeLayout get() = findViewById(R.id.rl_ys)
val Activity.rl_invite1: RelativeLayout get() = findViewById(R.id.rl_invite1)
val Activity.rl_feedback: RelativeLayout get() = findViewById(R.id.rl_feedback)
val Activity.rl_update: RelativeLayout get() = findViewById(R.id.rl_update)
val Activity.rl_delete: RelativeLayout get() = findViewById(R.id.rl_delete)
val Activity.rl_sdk: RelativeLayout get() = findViewById(R.id.rl_sdk)
val Activity.rl_detailed: RelativeLayout get() = findViewById(R.id.rl_detailed)
val Activity.rl_delete_user: RelativeLayout get() = findViewById(R.id.rl_delete_user)
