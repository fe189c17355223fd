/*
 * Creates SJMainViewModel for Koin, taking its MainRepository from the scope; the call-site
 * parameters are not used.
 */
package app.di.modules

import app.weeks.repository.MainRepository
import com.xy.calendar.weeks.vm.SJMainViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object SJMainViewModelDefinition : Function2<Scope, ParametersHolder, SJMainViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): SJMainViewModel {
        // Resolution fails here if the scope has no unqualified MainRepository binding.
        return SJMainViewModel(scope.get(MainRepository::class, null, null))
    }

}
