/*
 * A view model carrying the RemoteDataSource it is constructed with, and nothing else.
 */
package com.xy.calendar.weeks.vm

import androidx.lifecycle.ViewModel
import app.weeks.repository.RemoteDataSource

class SJSplashViewModel(val remoteDataSource: RemoteDataSource) : ViewModel()
