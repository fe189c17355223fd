/*
 * Declares a bodiless repository class constructed from a single RemoteDataSource.
 */
package app.weeks.repository

import app.weeks.repository.RemoteDataSource

class SplashRepository(splashRemoteDataSource: RemoteDataSource)
