package appsupport.startup

import android.content.Context

/**
 * Keeps the application's base context for code that is handed none.
 */
object ContextInstaller {
    var context: Context? = null
        private set

    fun install(context: Context?) {
        this.context = context
    }
}
