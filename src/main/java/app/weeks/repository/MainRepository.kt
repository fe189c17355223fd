/*
 * Declares a repository with no members, built from one RemoteDataSource.
 */
package app.weeks.repository

import app.weeks.repository.RemoteDataSource

class MainRepository(mainDatasource: RemoteDataSource){
}
