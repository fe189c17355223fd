package app.di.modules

import app.calendar.weeks.core.repository.LocalDataSource
import app.weeks.repository.MainRepository
import app.weeks.repository.RemoteDataSource
import app.weeks.repository.WeekFeedbackRepository
import org.koin.core.module.Module

object StartupViewModelModule : (Module) -> Unit {

    // Each data class is declared as a single, built by its definition, which resolves the
    // data source it needs from the scope.
    override fun invoke(module: Module) {
        module.single { LocalDataSource() }
        module.single(definition = WeekFeedbackRepositoryDefinition)
        module.single(definition = RemoteDataSourceDefinition)
        module.single(definition = MainRepositoryDefinition)
    }
}
