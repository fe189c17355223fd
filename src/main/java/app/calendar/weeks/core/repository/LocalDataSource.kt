package app.calendar.weeks.core.repository

class LocalDataSource
