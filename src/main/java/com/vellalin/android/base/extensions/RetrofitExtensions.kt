/*
 * Turns Retrofit responses into the app's Result types: 2xx bodies go through an optional mapper
 * into Success, and error bodies are parsed by Gson into maps from field to messages for
 * ErrorResult.
 */
package com.vellalin.android.base.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vellalin.android.base.model.ErrorResult
import com.vellalin.android.base.model.Result
import com.vellalin.android.base.model.Success
import com.vellalin.android.base.model.toErrorResult

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

/**
 * Expects a JSON object of string arrays, e.g. {"email":["Invalid"]} becomes email -> [Invalid].
 */
fun toErrors(errorResponse: String): Map<String, ArrayList<String>> {
    val type = object :
        TypeToken<HashMap<String, ArrayList<String>>>() {}.type
    return Gson().fromJson(errorResponse, type)
}

/**
 * True when OkHttp attached no cached response to this call.
 */
fun <T> Response<T>.isFromNetwork() = raw().cacheResponse() == null

suspend fun <T> Response<T>.toResult(): Result<T> {
    return toResult { it }
}

/**
 * Any thrown exception other than cancellation, including from the mapper or from parsing the error body, becomes a
 * non_field_errors result with the HTTP code.
 */
suspend fun <T, E> Response<T>.toResult(mapper: suspend (T) -> E): Result<E> = try {
    when (val code = raw().code()) {
        in 200..299 -> {
            // A 2xx with no body, such as a 204, yields Success.Empty.
            body()?.let { body ->
                Success.NotEmpty(mapper(body))
            } ?: Success.Empty()
        }
        500 -> {
            // Reading the error body is blocking I/O, so it runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                errorBody()?.string()?.let { errorBody ->
                    ErrorResult(toErrors(errorBody))
                } ?: toErrorResult("system", message() ?: "SystemError")
            }
        }
        else -> {
            withContext(Dispatchers.IO) {
                errorBody()?.string()?.let { errorBody ->
                    ErrorResult(toErrors(errorBody))
                } ?: toErrorResult("non_field_errors", "${code()}: ${message()}")
            }
        }
    }
} catch (e: CancellationException) {
    // Rethrown so coroutine cancellation is not turned into an error result.
    throw e
} catch (e: Exception) {
    toErrorResult("non_field_errors", "${raw().code()}: ${raw().message()}")
}
