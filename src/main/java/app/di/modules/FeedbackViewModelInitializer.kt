package app.di.modules

import com.xy.calendar.weeks.vm.SJFeedbackViewModel
import app.weeks.repository.WeekFeedbackRepository
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Feedback ViewModel Initializer
 *
 * Initializes [SJFeedbackViewModel] with required dependencies.
 * Injects the [WeekFeedbackRepository] from the DI container.
 */
val FeedbackViewModelInitializer: Scope.(ParametersHolder) -> SJFeedbackViewModel = {
    SJFeedbackViewModel(
        get<WeekFeedbackRepository>()
    )
}
