package app.weeks.ui

import com.xy.calendar.weeks.bean.WeekFeedbackBean
import com.xy.calendar.weeks.bean.base.WeekResultData
import com.xy.calendar.weeks.vm.SJFeedbackViewModel

import u9593uc800uc800u9031.u9593uc800u3067uc800u9031uc6b0.u9593uc800u3067uc800u9031uc6b0

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetFeedbackCoroutine(private val viewModel: SJFeedbackViewModel, private val bean: WeekFeedbackBean) {

    // Loads the feedback on the background dispatcher and publishes the data when the request succeeded.
    suspend operator fun invoke() {
        // The caller suspends until the repository call returns on this dispatcher.
        val wethers = withContext(Dispatchers.間저週間저우우間저) {
            viewModel.repository.feedback(bean)
        }
        // Non-Success results are dropped, so the live data keeps its previous value and observers
        // see no error.
        if (wethers is WeekResultData.Success) {
            (viewModel.liveData as u9593uc800u3067uc800u9031uc6b0).週우週週間で우間(wethers.data)
        }
    }
}
