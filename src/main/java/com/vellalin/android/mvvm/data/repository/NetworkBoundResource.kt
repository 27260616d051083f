/*
 * Wraps CoroutineNetworkBoundResource in a single function that takes the database loader, the
 * fetch check, the network call and the save step, and returns its LiveData of Resource.
 */
package com.vellalin.android.mvvm.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged

import com.vellalin.android.mvvm.data.ApiErrorResponse
import com.vellalin.android.mvvm.data.ApiResponse
import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.data.models.Resource

/**
 * By default it fetches on every check and passes the response body through unchanged;
 * onFetchFailed is optional.
 */
fun <ResultType, RequestType> networkBoundResource(

    saveCallResult: suspend (RequestType) -> Unit,
    shouldFetch: (ResultType) -> Boolean = { true },
    loadFromDb: () -> LiveData<ResultType>,
    fetch: suspend () -> ApiResponse<RequestType>,
    processResponse: suspend (ApiSuccessResponse<RequestType>) -> RequestType = { it.body },
    onFetchFailed: ((ApiErrorResponse<RequestType>) -> Unit)? = null

    ): LiveData<Resource<ResultType>> {
    // distinctUntilChanged drops any emission equal to the previous one.
    return CoroutineNetworkBoundResource<ResultType, RequestType>(
        saveCallResult,
        shouldFetch,
        loadFromDb,
        fetch,
        processResponse,
        onFetchFailed
    ).asLiveData().distinctUntilChanged()
}
