package com.vellalin.android.mvvm.data

import org.json.JSONObject
import retrofit2.Response

/**
 * What a Retrofit call of the mvvm parts returns: a body, an empty answer, or an error with its
 * message and HTTP status (null when no answer came).
 */
abstract class ApiResponse<T> {
    companion object {
        fun <T> create(error: Throwable): ApiErrorResponse<T> =
            ApiErrorResponse(error.message ?: "Unknown error", null)

        fun <T> create(response: Response<T>): ApiResponse<T> {
            if (response.isSuccessful) {
                val body = response.body()
                return if (body == null || response.code() == 204) ApiEmptyResponse() else ApiSuccessResponse(body)
            }
            // The server's {"message": "..."} when it sent one, else the HTTP reason
            val text = response.errorBody()?.string()
            val message = try {
                JSONObject(text.orEmpty()).optString("message")
            } catch (e: Exception) {
                text
            }
            return ApiErrorResponse(if (message.isNullOrEmpty()) response.message() else message, response.code())
        }
    }
}

/**
 * An answer with no body (e.g. 204)
 */
class ApiEmptyResponse<T> : ApiResponse<T>()

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()

data class ApiErrorResponse<T>(val errorMessage: String, val statusCode: Int?) : ApiResponse<T>()
