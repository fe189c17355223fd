package app.di.modules

import com.xy.calendar.weeks.vm.SJFeedbackViewModel
import com.xy.calendar.weeks.vm.SJMainViewModel
import com.xy.calendar.weeks.vm.SJSplashViewModel
import u9593uc800uc800u9031.uc6b0u3067u3067u9031u9031uc6b0uc6b0.우で저で週で as setIsViewModel
import u9593u9031u3067uc800uc6b0u9031uc800uc6b0uc800.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800.u9031u9593uc6b0u9593uc6b0u9593uc6b0.u9031uc6b0u9593uc800u3067.u9031u9031u3067u3067 as Module
import u9593u9031u3067uc800uc6b0u9031uc800uc6b0uc800.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800.u9031u9593uc6b0u9593uc6b0u9593uc6b0.u9031u9031uc800u3067u9593u9593.u9031u9031u3067u3067 as BeanDefinition
import u9593u9031u3067uc800uc6b0u9031uc800uc6b0uc800.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800.u9031u9593uc6b0u9593uc6b0u9593uc6b0.u9031u9031uc800u3067u9593u9593.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800 as Kind
import u9593u9031u3067uc800uc6b0u9031uc800uc6b0uc800.u9593uc800u9031u9593uc800uc6b0uc6b0u9593uc800.u9031u9593uc6b0u9593uc6b0u9593uc6b0.u9031u9031uc800u3067u9593u9593.u9031u9593uc6b0u9593uc6b0u9593uc6b0 as Options

object MainViewModelModule : (Module) -> Unit {

    // Each view model is declared as a factory, registered in the module and flagged as a view model.
    override fun invoke(module: Module) {
        // Steps per view model: set the constructor lambda, set Kind.Factory, register with
        // Options(false, false), then call setIsViewModel.
        val feedbackDefinition = BeanDefinition<SJFeedbackViewModel>(null, null, SJFeedbackViewModel::class)
        feedbackDefinition.間저週間저우우間저 { SJFeedbackViewModel() }
        feedbackDefinition.週間우間우間우(Kind.Factory)
        module.週週でで(feedbackDefinition, Options(false, false))
        // setIsViewModel runs after registration, on the same definition object that was passed to
        // the module, so both calls must use the same variable.
        feedbackDefinition.setIsViewModel()

        val splashDefinition = BeanDefinition<SJSplashViewModel>(null, null, SJSplashViewModel::class)
        splashDefinition.間저週間저우우間저 { SJSplashViewModel() }
        splashDefinition.週間우間우間우(Kind.Factory)
        module.週週でで(splashDefinition, Options(false, false))
        splashDefinition.setIsViewModel()

        val mainDefinition = BeanDefinition<SJMainViewModel>(null, null, SJMainViewModel::class)
        // All three constructors take no arguments, so these definitions build no view model from
        // the repositories in StartupViewModelModule.
        mainDefinition.間저週間저우우間저 { SJMainViewModel() }
        mainDefinition.週間우間우間우(Kind.Factory)
        module.週週でで(mainDefinition, Options(false, false))
        mainDefinition.setIsViewModel()
    }
}
