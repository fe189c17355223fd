/*
 * Creates SJSplashViewModel for Koin and hands it a RemoteDataSource directly, rather than a
 * MainRepository; params are unused.
 */
package app.di.modules

import app.weeks.repository.RemoteDataSource
import com.xy.calendar.weeks.vm.SJSplashViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object SJSplashViewModelDefinition : Function2<Scope, ParametersHolder, SJSplashViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): SJSplashViewModel {
        // Both qualifier and parameters are null, so the default binding is fetched without
        // arguments.
        return SJSplashViewModel(scope.get(RemoteDataSource::class, null, null))
    }

}
