/*
 * Retrofit builds the implementation from these annotations. Each endpoint is a suspend function
 * returning the ApiResponse wrapper that CoroutineNetworkBoundResource's fetch takes. Each path
 * starts with a slash, so Retrofit resolves it against the base URL's host and drops any path the
 * base URL has.
 */
package com.vellalin.android.mvvm.data.repository.timesheet

import com.vellalin.android.mvvm.data.ApiResponse
import com.vellalin.android.mvvm.data.models.TSDocumentRequest
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSJob
import com.vellalin.android.mvvm.data.models.TSQuote
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.models.TSWeek
import com.vellalin.android.mvvm.data.models.TimeSheet
import org.threeten.bp.LocalDate
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The timesheet calls of the back-end; dates are sent as yyyy-MM-dd.
 */
interface TimeSheetRemoteDataSource {
    @GET("/v1/timesheets/weeks")
    suspend fun getTimeSheetWeeksByStatus(): ApiResponse<List<TSWeek>>

    @GET("/v1/timesheets/week")
    suspend fun getWeeklyTimeSheetByDate(@Query("date") date: LocalDate): ApiResponse<TimeSheet>

    /**
     * Answers the id the server gave the time log.
     */
    @POST("/v1/timesheets/timelogs")
    suspend fun postTSTimeLog(@Body tsTimeLog: TSTimeLog): ApiResponse<Long>

    /**
     * {id} is replaced by timeLogID, so 42 requests /v1/timesheets/timelogs/42.
     */
    @GET("/v1/timesheets/timelogs/{id}")
    suspend fun getTSTimeLog(@Path("id") timeLogID: Long): ApiResponse<TSTimeLog>

    /**
     * When the answer passes through ApiResponse.create, a 204 or empty body becomes
     * ApiEmptyResponse rather than a success.
     */
    @DELETE("/v1/timesheets/timelogs/{id}")
    suspend fun deleteTSTimeLog(@Path("id") id: Long): ApiResponse<Unit>

    /**
     * Answers the id the server gave the expense.
     */
    @POST("/v1/timesheets/expenses")
    suspend fun postTSExpense(@Body tsExpense: TSExpense): ApiResponse<Long>

    /**
     * The path needs the expense's server id, such as the one postTSExpense answers, so the
     * expense is posted before its receipts.
     */
    @POST("/v1/timesheets/expenses/{id}/receipts")
    suspend fun postExpenseReceipt(
        @Path("id") expenseId: Long,
        @Body request: TSDocumentRequest
    ): ApiResponse<Unit>

    @GET("/v1/timesheets/expenses/{id}")
    suspend fun getExpenseDetails(@Path("id") expenseId: Long): ApiResponse<TSExpense>

    @DELETE("/v1/timesheets/expenses/{id}")
    suspend fun deleteExpense(@Path("id") id: Long): ApiResponse<Unit>

    /**
     * Jobs and quotes are both asked for by the week's start date, sent as the date query
     * parameter.
     */
    @GET("/v1/timesheets/jobs")
    suspend fun getJobsByWeekStartDate(@Query("date") date: LocalDate): ApiResponse<List<TSJob>>

    @GET("/v1/timesheets/quotes")
    suspend fun getQuotesByWeekStartDate(@Query("date") date: LocalDate): ApiResponse<List<TSQuote>>

    /**
     * Submits the week that starts on this date.
     */
    @POST("/v1/timesheets/submit")
    suspend fun submitTimeSheet(@Query("date") date: LocalDate): ApiResponse<Unit>
}
