package appkit.core.base.global.shared.holder

import appkit.di.base.global.module.common.AppModule

/**
 * Holds the application's module for the life of the process.
 */
object AppHolder {
    var instance: AppModule? = null
}
