package app.di.modules

import app.weeks.repository.RemoteDataSource
import dependency.injection.core.scope.Scope
import dependency.injection.core.parameter.ParametersHolder

/**
 * Each call returns a new RemoteDataSource built around the one the scope resolves; params unused.
 */
object RemoteDataSourceDefinition : Function2<Scope, ParametersHolder, RemoteDataSource> {
    override fun invoke(scope: Scope, params: ParametersHolder): RemoteDataSource {
        return RemoteDataSource(
            scope.get(app.weeks.repository.RemoteDataSource::class, null, null)
        )
    }

}
