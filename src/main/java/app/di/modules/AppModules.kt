/*
 * Each Koin module hands itself to an object that registers its definitions, and both are listed
 * together.
 */
package app.di.modules

import org.koin.dsl.module

val mainViewModelModule = module {
    MainViewModelModule(this)
}

val startupViewModelModule = module {
    StartupViewModelModule(this)
}

val modules = listOf(mainViewModelModule, startupViewModelModule)
