/*
 * Starts one feedback request per call and exposes the answer as LiveData backed by a
 * MutableLiveData.
 */
package com.xy.calendar.weeks.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.weeks.repository.WeekFeedbackRepository
import app.weeks.ui.GetFeedbackCoroutine
import com.xy.calendar.weeks.bean.WeekFeedbackBean
import kotlinx.coroutines.launch

class SJFeedbackViewModel(val repository: WeekFeedbackRepository) : ViewModel() {

    /**
     * The server's answer to the last feedback sent.
     */
    val liveData: LiveData<String> = MutableLiveData()

    fun getFeedback(bean: WeekFeedbackBean) {
        viewModelScope.launch {
            // Runs in viewModelScope, so the request is cancelled when the view model is cleared;
            // GetFeedbackCoroutine gets this view model and the bean.
            GetFeedbackCoroutine(this@SJFeedbackViewModel, bean)()
        }
    }
}
