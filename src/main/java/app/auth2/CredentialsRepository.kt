/*
 * Holds a token provider, a trip repository and app preferences as private constructor
 * dependencies, plus a class-name log tag.
 */
package app.auth2

import app.database2.TripRepository
import app.prefs.AppPreferences
import auth.TokenProvider

class CredentialsRepository(
    private val remoteDataSource: TokenProvider,
    private val arityDatabaseHandler: TripRepository,
    private val credentialsHelper: AppPreferences,
) {
    private val tag: String = CredentialsRepository::class.java.simpleName

}
