/*
 * Sends feedback to the remote service and turns the reply into either a success carrying its data
 * string or an error wrapping an IOException.
 */
package app.weeks.repository

import com.xy.calendar.weeks.api.NEW_URL
import com.xy.calendar.weeks.api.WeekRetrofitClient
import com.xy.calendar.weeks.bean.WeekFeedbackBean
import com.xy.calendar.weeks.bean.base.WeekResultData
import java.io.IOException

class RemoteDataSource(){

    /**
     * 信息反馈
     */
    suspend fun requestFeedback(weekFeedbackBean: WeekFeedbackBean): WeekResultData<String> {
        // A new client is built on every call.
        val apiClient = WeekRetrofitClient(NEW_URL)
        val response = apiClient.service.getFeedResult(weekFeedbackBean)
        // Only code 200 counts as success, and null data becomes an empty string.
        return if( response.code == 200 ) {
            WeekResultData.Success(response.data ?: "")
        }else{
            WeekResultData.Error(IOException("Failed to get feedback" + response.message))
        }
    }
}
