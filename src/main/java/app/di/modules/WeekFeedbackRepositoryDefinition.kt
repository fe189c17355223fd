/*
 * Builds a WeekFeedbackRepository for Koin from the scope's RemoteDataSource, the same dependency
 * MainRepository takes; params are unused.
 */
package app.di.modules

import app.weeks.repository.WeekFeedbackRepository
import app.weeks.repository.RemoteDataSource
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object WeekFeedbackRepositoryDefinition :
    Function2<Scope, ParametersHolder, WeekFeedbackRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): WeekFeedbackRepository {
        // The null qualifier requests the unqualified RemoteDataSource, the same lookup the other
        // definitions make.
        return WeekFeedbackRepository(scope.get(RemoteDataSource::class, null, null))
    }

}
