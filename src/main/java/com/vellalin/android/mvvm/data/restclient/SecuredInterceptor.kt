/*
 * Adds an Authorization header holding the token to each outgoing request and returns the response
 * unchanged.
 */
package com.vellalin.android.mvvm.data.restclient

import okhttp3.Interceptor
import okhttp3.Response

class SecuredInterceptor(private val token: String): Interceptor{
    companion object {
        private const val KEY_TOKEN = "key_token"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .addHeader("Authorization", authToken)
            .build()
        val response = chain.proceed(request)
        return response
    }

    private val authToken: String
        get() = if (token.isNotEmpty()) token else ""
}
