package app.di.modules

import com.xy.calendar.weeks.vm.SJFeedbackViewModel
import com.xy.calendar.weeks.vm.SJMainViewModel
import com.xy.calendar.weeks.vm.SJSplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

object MainViewModelModule : (Module) -> Unit {

    // Each view model is declared as a factory and flagged as a view model: Koin's viewModel
    // registration, built by the definition that hands it its dependencies.
    override fun invoke(module: Module) {
        module.viewModel(definition = FeedbackViewModelInitializer)
        module.viewModel(definition = SJSplashViewModelDefinition)
        module.viewModel(definition = SJMainViewModelDefinition)
    }
}
