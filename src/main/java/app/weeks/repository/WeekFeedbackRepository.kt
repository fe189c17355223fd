package app.weeks.repository

import app.weeks.repository.RemoteDataSource
import com.xy.calendar.weeks.bean.WeekFeedbackBean
import com.xy.calendar.weeks.bean.base.WeekResultData
import com.xy.calendar.weeks.util.safeApiCall

class WeekFeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource){
    suspend fun feedback(bean: WeekFeedbackBean): WeekResultData<String> {
        // The bean goes out whole; whatever safeApiCall yields, success or not, is returned
        // unchanged.
        val result = safeApiCall(
            block = {
                feedbackRemoteDataSource.requestFeedback(bean) }
        )
        if (result is WeekResultData.Success) {
        }
        return result
    }
}
