/*
 * Wraps Retrofit calls whose declared result is ApiResponse<X>. Retrofit then converts only the
 * body X, and every outcome reaches the caller as a successful Response holding an ApiResponse.
 * The factory accepts only Call<ApiResponse<X>>. Its adapter wraps each raw call in
 * ApiResponseCall, which passes the remaining Call methods to the wrapped call.
 */
package com.vellalin.android.mvvm.data.restclient

import com.vellalin.android.mvvm.data.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets a suspend Retrofit function return ApiResponse<T>: every answer, error or failure becomes
 * an ApiResponse, nothing is thrown.
 */
class ApiResponseCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Suspend functions reach Retrofit as Call<R>. Any other return type, or a raw Call with
        // no type argument, gets null, so Retrofit asks the next factory.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != ApiResponse::class.java || responseType !is ParameterizedType) {
            return null
        }
        // For Call<ApiResponse<User>>, bodyType is User, and that is the type the converters
        // parse.
        val bodyType = getParameterUpperBound(0, responseType)
        return object : CallAdapter<Any, Call<ApiResponse<Any>>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<ApiResponse<Any>> = ApiResponseCall(call)
        }
    }

    private class ApiResponseCall<T>(private val delegate: Call<T>) : Call<ApiResponse<T>> {

        override fun enqueue(callback: Callback<ApiResponse<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Error codes and network failures both arrive as a successful Response. The
                    // ApiResponse built from them carries the outcome, so awaiting the call does
                    // not throw.
                    callback.onResponse(this@ApiResponseCall, Response.success(ApiResponse.create(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onResponse(this@ApiResponseCall, Response.success(ApiResponse.create(t)))
                }
            })
        }

        override fun execute(): Response<ApiResponse<T>> = try {
            Response.success(ApiResponse.create(delegate.execute()))
        } catch (t: Throwable) {
            Response.success(ApiResponse.create(t))
        }

        /**
         * The clone is wrapped as well, so a retried call still returns ApiResponse.
         */
        override fun clone(): Call<ApiResponse<T>> = ApiResponseCall(delegate.clone())
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
