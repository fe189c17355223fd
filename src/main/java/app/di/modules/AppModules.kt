package app.di.modules

import u9593uc800uc800u9031.uc6b0u3067u3067u9031u9031uc6b0uc6b0.間저間저間週週우 as module

/**
 * Each block passes its receiver module to the object that fills it.
 */
val mainViewModelModule = module {
    MainViewModelModule(this)
}

val startupViewModelModule = module {
    StartupViewModelModule(this)
}

val modules = listOf(mainViewModelModule, startupViewModelModule)
