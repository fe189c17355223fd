package app.di.modules

import app.weeks.repository.MainRepository
import com.xy.calendar.weeks.vm.SJMainViewModel
import dependency.injection.core.scope.Scope
import dependency.injection.core.parameter.ParametersHolder

/**
 * Each call returns a new SJMainViewModel wrapping the scope's MainRepository; params is ignored.
 */
object SJMainViewModelDefinition : Function2<Scope, ParametersHolder, SJMainViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): SJMainViewModel {
        return SJMainViewModel(scope.get(MainRepository::class, null, null))
    }

}
