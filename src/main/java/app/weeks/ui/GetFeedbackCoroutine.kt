package app.weeks.ui

import com.xy.calendar.weeks.bean.WeekFeedbackBean
import com.xy.calendar.weeks.bean.base.WeekResultData
import com.xy.calendar.weeks.util.ToastUtils
import com.xy.calendar.weeks.vm.SJFeedbackViewModel

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetFeedbackCoroutine(private val viewModel: SJFeedbackViewModel, private val bean: WeekFeedbackBean) {

    // Loads the feedback on the background dispatcher and publishes the data when the request succeeded.
    suspend operator fun invoke() {
        // The caller suspends until the repository call returns on this dispatcher.
        val result = withContext(Dispatchers.IO) {
            viewModel.repository.feedback(bean)
        }
        // A failure is toasted and the live data keeps its previous value, so the page stays open.
        if (result is WeekResultData.Success) {
            (viewModel.liveData as MutableLiveData<String>).postValue(result.data)
        } else {
            ToastUtils.showShort("提交失败，请检查网络是否连接!")
        }
    }
}
