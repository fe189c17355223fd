package app.di.modules

import app.weeks.repository.RemoteDataSource
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Each call returns a new RemoteDataSource; params unused.
 */
object RemoteDataSourceDefinition : Function2<Scope, ParametersHolder, RemoteDataSource> {
    override fun invoke(scope: Scope, params: ParametersHolder): RemoteDataSource {
        return RemoteDataSource()
    }

}
