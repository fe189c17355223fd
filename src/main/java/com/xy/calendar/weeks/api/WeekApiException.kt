/*
 * Unchecked exception carrying a non-success API code and the server's message.
 */
package com.xy.calendar.weeks.api

class WeekApiException(var code: Int, override var message: String) : RuntimeException()
