/*
 * Builds a MainRepository for Koin, wiring in the RemoteDataSource resolved from the same scope;
 * params are ignored.
 */
package app.di.modules

import app.weeks.repository.MainRepository
import app.weeks.repository.RemoteDataSource
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object MainRepositoryDefinition : Function2<Scope, ParametersHolder, MainRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): MainRepository {
        // A null qualifier selects the unnamed RemoteDataSource binding.
        return MainRepository(scope.get(RemoteDataSource::class, null, null))
    }

}
