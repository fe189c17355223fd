package app.weeks.repository

import app.weeks.repository.RemoteDataSource
import com.xy.calendar.weeks.bean.WeekFeedbackBean
import com.xy.calendar.weeks.bean.base.WeekResultData
import com.xy.calendar.weeks.util.safeApiCall

class WeekFeedbackRepository(private val feedbackRemoteTDataSource: RemoteDataSource){
    suspend fun feedback(bean: WeekFeedbackBean): WeekResultData<String> {
        // The bean's five fields go out as one map keyed by name; whatever safeApiCall yields,
        // success or not, is returned unchanged.
        val result = safeApiCall(
            call = {
                feedbackRemoteTDataSource.feedback(mapOf(
                    "images" to bean.images,
                    "title" to bean.title,
                    "mobile" to bean.mobile,
                    "email" to bean.email,
                    "content" to bean.content
                    )
                ) }
        )
        if (result is WeekResultData.Success) {
        }
        return result
    }
}
