package app.di.modules

import app.calendar.weeks.core.repository.LocalDataSource
import app.weeks.repository.MainRepository
import app.weeks.repository.RemoteDataSource
import app.weeks.repository.WeekFeedbackRepository
import u9593u9031u3067uc800uc6b0u9031uc800uc6b0uc800.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800.u9031u9593uc6b0u9593uc6b0u9593uc6b0.u9031uc6b0u9593uc800u3067.u9031u9031u3067u3067 as Module
import u9593u9031u3067uc800uc6b0u9031uc800uc6b0uc800.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800.u9031u9593uc6b0u9593uc6b0u9593uc6b0.u9031u9031uc800u3067u9593u9593.u9031u9031u3067u3067 as BeanDefinition
import u9593u9031u3067uc800uc6b0u9031uc800uc6b0uc800.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800.u9031u9593uc6b0u9593uc6b0u9593uc6b0.u9031u9031uc800u3067u9593u9593.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800 as Kind
import u9593u9031u3067uc800uc6b0u9031uc800uc6b0uc800.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800.u9031u9593uc6b0u9593uc6b0u9593uc6b0.u9031u9031uc800u3067u9593u9593.u9031u9593uc6b0u9593uc6b0u9593uc6b0 as Options

object StartupViewModelModule : (Module) -> Unit {

    // Each data class is declared as a single: definition, kind, then registration in the module.
    override fun invoke(module: Module) {
        // Each lambda calls a no-argument constructor and resolves nothing else, so none of these
        // four definitions needs another one registered first.
        val localDefinition = BeanDefinition<LocalDataSource>(null, null, LocalDataSource::class)
        localDefinition.間저週間저우우間저 { LocalDataSource() }
        // Kind is set before the definition is passed to the module. Every definition in this file
        // uses Kind.Single with Options(false, false).
        localDefinition.週間우間우間우(Kind.Single)
        module.週週でで(localDefinition, Options(false, false))

        val feedbackDefinition = BeanDefinition<WeekFeedbackRepository>(null, null, WeekFeedbackRepository::class)
        feedbackDefinition.間저週間저우우間저 { WeekFeedbackRepository() }
        feedbackDefinition.週間우間우間우(Kind.Single)
        module.週週でで(feedbackDefinition, Options(false, false))

        val remoteDefinition = BeanDefinition<RemoteDataSource>(null, null, RemoteDataSource::class)
        remoteDefinition.間저週間저우우間저 { RemoteDataSource() }
        remoteDefinition.週間우間우間우(Kind.Single)
        module.週週でで(remoteDefinition, Options(false, false))

        val mainDefinition = BeanDefinition<MainRepository>(null, null, MainRepository::class)
        // MainRepository is built with no arguments, so this definition does not hand it the data
        // sources registered above.
        mainDefinition.間저週間저우우間저 { MainRepository() }
        mainDefinition.週間우間우間우(Kind.Single)
        module.週週でで(mainDefinition, Options(false, false))
    }
}
