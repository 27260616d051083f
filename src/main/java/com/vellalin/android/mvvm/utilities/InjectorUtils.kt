/*
 * Wires timesheet and job view-model factories to their dependencies. Each public provide method
 * builds a repository from a Retrofit service created with the app's access token. For timesheets
 * it also adds a local data source over the AppDatabase timesheet DAO, then the AppPermissions
 * instance and any screen-specific arguments. The token lookup casts the context to WorkforceApp,
 * so it must come from an application context. Nothing is cached in this object: every call
 * constructs new repositories and factories.
 */
package com.vellalin.android.mvvm.utilities

import android.content.Context

import androidx.fragment.app.Fragment

import com.vellalin.android.WorkforceApp
import com.vellalin.android.models.JobData
import com.vellalin.android.models.SiteData
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.db.AppDatabase
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.repository.job.JobRemoteDataSource
import com.vellalin.android.mvvm.data.repository.job.JobRepository
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetDao
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetLocalDataSource
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRemoteDataSource
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository
import com.vellalin.android.mvvm.data.restclient.RestClient
import com.vellalin.android.mvvm.site.viewmodel.JobViewModelFactory
import com.vellalin.android.mvvm.timesheet.viewmodels.AddTimeLogAndExpenseViewModelFactory
import com.vellalin.android.mvvm.timesheet.viewmodels.SelectJobQuoteViewModelFactory
import com.vellalin.android.mvvm.timesheet.viewmodels.TSDateTimePickerDialogViewModelFactory
import com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModelFactory
import com.vellalin.android.mvvm.timesheet.viewmodels.TimesheetCategoryListDialogViewModelFactory

/**
 * Stateless singleton, so its methods can be called from any screen without setup.
 */
object InjectorUtils {

    /**
     * Asks Retrofit, as configured by RestClient for this token, to generate an implementation of
     * the TimeSheetRemoteDataSource interface.
     */
    private fun getTimeSheetRemoteDataSource(token: String): TimeSheetRemoteDataSource =
        RestClient
            .retrofit(token)
            .create(TimeSheetRemoteDataSource::class.java)

    private fun getTimeSheetLocalDataSource(timeSheetDao: TimeSheetDao): TimeSheetLocalDataSource =
        TimeSheetLocalDataSource(timeSheetDao)

    /**
     * The same context both supplies the token and opens the database. Every caller in this file
     * therefore passes applicationContext, which the WorkforceApp cast needs.
     */
    fun provideTimesheetRepository(context: Context): TimeSheetRepository {
        return TimeSheetRepository(
            getTimeSheetRemoteDataSource(getAccessToken(context)),
            getTimeSheetLocalDataSource(AppDatabase.getInstance(context).timeSheetDao())
        )
    }

    /**
     * Converts to applicationContext itself before reading the token, so a fragment or activity
     * context can be passed in.
     */
    private fun provideJobRepository(context: Context): JobRepository {
        return JobRepository(provideJobRemoteDataSource(getAccessToken(context.applicationContext)))
    }

    private fun provideJobRemoteDataSource(token: String): JobRemoteDataSource =
        RestClient
            .retrofit(token)
            .create(JobRemoteDataSource::class.java)

    /**
     * Receives whatever context the caller has, often the fragment's own, not the application
     * context.
     */
    private fun provideAppPermissions(context: Context): AppPermissions {
        return AppPermissions.getInstance(context)
    }

    // Expects the application context, which is the WorkforceApp instance
    private fun getAccessToken(context: Context): String =
        (context as WorkforceApp).getToken()

    /**
     * requireContext throws IllegalStateException if the fragment is detached, so call this only
     * while attached. The fragment also acts as the SavedStateRegistryOwner. A null job works for
     * every model except JobTimeSheetViewModel.
     */
    fun provideTimeSheetViewModelFactory(
        fragment: Fragment,
        job: JobData? = null) =
        TimeSheetViewModelFactory(
            provideTimesheetRepository(fragment.requireContext().applicationContext),
            fragment,
            job,
            provideAppPermissions(fragment.requireContext()))

    /**
     * Needs no repository, only the time log being edited and the permissions.
     */
    fun provideTSDatePickerDialogViewModelFactory(
            context: Context, tsTimeLog: TSTimeLog
    ) =
            TSDateTimePickerDialogViewModelFactory(tsTimeLog,provideAppPermissions(context))

    fun provideTimesheetCategoryListDialogViewModelFactory(
            context: Context
    ) =
            TimesheetCategoryListDialogViewModelFactory(provideTimesheetRepository(context.applicationContext),
                    provideAppPermissions(context))


    /**
     * Shares one factory with the expense screen. The time log fills the first slot and the
     * expense slot is null.
     */
    fun provideAddTimeLogViewModelFactory(
            context: Context, tsTimeLog: TSTimeLog
    ) =
            AddTimeLogAndExpenseViewModelFactory(
                    provideTimesheetRepository(context.applicationContext),
                    tsTimeLog,
                    null,
                    provideAppPermissions(context))

    /**
     * Mirror of the time-log variant: the time log is null and the expense is supplied.
     */
    fun provideAddExpenseViewModelFactory(
            context: Context, tsExpense: TSExpense
    ) =
            AddTimeLogAndExpenseViewModelFactory(
                    provideTimesheetRepository(context.applicationContext),
                    null,
                    tsExpense,
                    provideAppPermissions(context))

    /**
     * The start date string is passed through untouched for the job and quote selection model.
     */
    fun provideSelectJobViewModelFactory(context: Context, timesheetStartDate: String) =
            SelectJobQuoteViewModelFactory(
                    provideTimesheetRepository(context.applicationContext),
                    timesheetStartDate,
                    provideAppPermissions(context))

    /**
     * Passes the fragment's context directly, relying on provideJobRepository to switch to the
     * application context. The site and status filters default to null and are forwarded
     * unchanged.
     */
    fun provideJobViewModelFactory(
        fragment: Fragment,
        siteData: SiteData? = null,
        siteId: String? = null,
        jobStatus: String? = null
    ): JobViewModelFactory {
        return JobViewModelFactory(
            provideJobRepository(fragment.requireContext()),
            siteData,
            siteId,
            jobStatus,
            fragment
        )
    }
}
