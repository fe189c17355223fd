/*
 * A view model carrying the MainRepository it is constructed with, and nothing else.
 */
package com.xy.calendar.weeks.vm

import androidx.lifecycle.ViewModel
import app.weeks.repository.MainRepository

class SJMainViewModel(val mainRepository: MainRepository) : ViewModel()
