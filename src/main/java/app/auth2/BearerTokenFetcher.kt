/*
 * Requests a bearer token through the TokenProvider call asynchronously and returns at once a
 * LiveData that stays empty until the Retrofit callback runs. A successful response sets it to the
 * access token, an HTTP error sets it to the raw error body text, and a network failure only logs,
 * leaving the value unset.
 */
package app.auth2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.TokenResponse2
import auth.TokenProvider
import log.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BearerTokenFetcher(private val remoteDataSource: TokenProvider) {
    private val tag: String = BearerTokenFetcher::class.java.simpleName
    fun fetchBearerToken(): LiveData<String?> {
        val liveDataTripTokenStatus = MutableLiveData<String?>()
        val responseCall: Call<TokenResponse2> = remoteDataSource.fetchToken()
        responseCall.enqueue(object : Callback<TokenResponse2> {
            override fun onFailure(call: Call<TokenResponse2>, t: Throwable) {
                Logger.error("%s: onBearerToken Failed: errorList empty or null", tag)
            }

            override fun onResponse(call: Call<TokenResponse2>, response: Response<TokenResponse2>) {

                if (response.isSuccessful) {
                    // A successful response with a null body sets nothing, so observers receive no
                    // value.
                    response.body()?.let {
                        Logger.debug("%s: Token Response", tag)
                        liveDataTripTokenStatus.value = it.accessToken
                    }


                } else {
                    Logger.error("%s: onBearerToken Failed: errorList empty or null", tag)
                    liveDataTripTokenStatus.value = response.errorBody()?.string()
                }
            }
        })
        return liveDataTripTokenStatus
    }

}
