package common.ext

import android.app.Activity

/**
 * Runs a tapped view's action while the activity is still alive; a tap that lands as the page closes
 * does nothing.
 */
fun clickAction(activity: Activity, action: () -> Unit) {
    if (!activity.isFinishing && !activity.isDestroyed) {
        action()
    }
}
