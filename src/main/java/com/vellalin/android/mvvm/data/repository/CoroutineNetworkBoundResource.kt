/*
 * Turns a database LiveData and a suspend server call into one stream of Resource states, built by
 * the liveData coroutine builder, which starts when asLiveData's result is first observed. The
 * fetch decision waits for the first database value, and each later state replaces the loading
 * mapping with a success or error mapping.
 */
package com.vellalin.android.mvvm.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.vellalin.android.mvvm.data.ApiEmptyResponse
import com.vellalin.android.mvvm.data.ApiErrorResponse
import com.vellalin.android.mvvm.data.ApiResponse
import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.data.models.Resource
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Shows what the database holds while loading, fetches from the server when shouldFetch says so,
 * stores the answer and then shows the database again; on an error the stored data is shown with
 * the error's message.
 */
class CoroutineNetworkBoundResource<ResultType, RequestType>(
    private val saveCallResult: suspend (RequestType) -> Unit,
    private val shouldFetch: (ResultType) -> Boolean,
    private val loadFromDb: () -> LiveData<ResultType>,
    private val fetch: suspend () -> ApiResponse<RequestType>,
    private val processResponse: suspend (ApiSuccessResponse<RequestType>) -> RequestType,
    private val onFetchFailed: ((ApiErrorResponse<RequestType>) -> Unit)?
) {

    private val result: LiveData<Resource<ResultType>> = liveData {
        val dbSource = loadFromDb()
        // The handle is kept so the loading mapping can be disposed before any success or error
        // mapping is attached.
        val loading = emitSource(dbSource.map { Resource.loading(it) })
        // Suspends until the database gives its first value, and shouldFetch decides on that
        // value.
        val stored = dbSource.firstValue()
        if (!shouldFetch(stored)) {
            loading.dispose()
            emitSource(dbSource.map { Resource.success(it) })
            return@liveData
        }
        when (val response = fetch()) {
            is ApiSuccessResponse -> {
                saveCallResult(processResponse(response))
                loading.dispose()
                // After saving, a fresh loadFromDb call is observed; the error branch keeps the
                // first dbSource.
                emitSource(loadFromDb().map { Resource.success(it) })
            }
            is ApiEmptyResponse -> {
                loading.dispose()
                emitSource(loadFromDb().map { Resource.success(it) })
            }
            is ApiErrorResponse -> {
                // Runs before the error state is emitted.
                onFetchFailed?.invoke(response)
                loading.dispose()
                emitSource(dbSource.map { Resource.error(response.errorMessage, it) })
            }
        }
    }

    fun asLiveData(): LiveData<Resource<ResultType>> = result

    /**
     * The first value the LiveData gives (on the main thread, where liveData {} runs).
     */
    private suspend fun <T> LiveData<T>.firstValue(): T = suspendCancellableCoroutine { continuation ->
        val observer = object : Observer<T> {
            override fun onChanged(value: T) {
                // Removing itself on the first call takes just one value; isActive guards against
                // resuming a cancelled coroutine.
                removeObserver(this)
                if (continuation.isActive) continuation.resume(value)
            }
        }
        observeForever(observer)
        // Removes the observer if the coroutine is cancelled before any value arrives.
        continuation.invokeOnCancellation { removeObserver(observer) }
    }
}
