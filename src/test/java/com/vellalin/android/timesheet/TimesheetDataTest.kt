/*
 * Tests of the timesheet repository and its background sync against the stub server, wired as the
 * app wires them at runtime. signIn signs the user in, takes the repository from InjectorUtils,
 * marks the network as validated and fixes the current week's start in monday; every test calls it
 * first. The await extension observes a LiveData and polls until a condition holds, and week()
 * uses it to read one week with a given updatedAt, which decides between the cache and a fetch.
 * Pending logs and expenses are stored locally, and the tests then poll both the stub server and
 * the Room DAO until the sync workers have sent them and stored the server's copies.
 */
package com.vellalin.android.timesheet

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Parcel
import androidx.lifecycle.LiveData
import com.vellalin.android.AppTestBase
import com.vellalin.android.WorkforceApp
import com.vellalin.android.base.extensions.startOfWeek
import com.vellalin.android.mvvm.data.ApiErrorResponse
import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.data.db.AppDatabase
import com.vellalin.android.mvvm.data.models.Status
import com.vellalin.android.mvvm.data.models.TIME_TYPE
import com.vellalin.android.mvvm.data.models.TSDateTimeLog
import com.vellalin.android.mvvm.data.models.TSDocument
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.models.TimeSheet
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository
import com.vellalin.android.mvvm.utilities.InjectorUtils
import com.vellalin.stub.routes.ContactsRoutes
import com.vellalin.stub.routes.JobsRoutes
import com.vellalin.stub.routes.TimesheetRoutes
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The timesheet data through the repository and the sync workers as the app creates them: signed in,
 * InjectorUtils' repository, WorkManager started by the app.
 */
class TimesheetDataTest : AppTestBase() {

    /**
     * Both are set in signIn(), so a test that skips it fails on the first use.
     */
    private lateinit var repo: TimeSheetRepository
    private lateinit var monday: LocalDate

    @Before
    fun categories() {
        // Category type 2 is "Travel", which newLog uses and getCategoryByType(2) is checked
        // against.
        TimesheetRoutes.addCategory(server.data(), 1, "Job", true, false)
        TimesheetRoutes.addCategory(server.data(), 2, "Travel", true, false)
    }

    private fun signIn() {
        signedIn()
        repo = InjectorUtils.provideTimesheetRepository(WorkforceApp.getInstance())
        online()
        // newLog's timesheetStartDate uses the same startOfWeek, so logs on these days belong to
        // this week.
        monday = LocalDate.now().startOfWeek()
    }

    /** The device's network counts as validated, as WorkManager's network constraint asks. */
    private fun online() {
        val connectivity = WorkforceApp.getInstance().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The capabilities are attached to the current active network, the one the network
        // constraint looks at.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun dao() = AppDatabase.getInstance(WorkforceApp.getInstance()).timeSheetDao()

    private fun <T> LiveData<T>.await(what: String, until: (T) -> Boolean): T {
        // An empty observer keeps the LiveData active, so a source that only loads while observed
        // starts loading.
        observeForever { }
        // A null value counts as not there yet; only a non-null value is passed to the condition.
        waitUntil(what) { value?.let(until) ?: false }
        return value!!
    }

    /**
     * updatedAt is passed straight to the repository; the condition needs a SUCCESS result whose
     * data also meets until, which by default accepts the first week delivered.
     */
    private fun week(updatedAt: LocalDateTime?, until: (TimeSheet) -> Boolean = { true }): TimeSheet =
        repo.getTimesheetByWeekStartDate(monday, updatedAt)
            .await("the week") { it.status == Status.SUCCESS && it.data?.let(until) == true }.data!!

    /** A log as the time log screen makes it (negative id, key built), of the Travel category. */
    private fun newLog(date: LocalDate, from: String?, until: String?, duration: String = "01:00") =
        TSTimeLog(
            id = -7, date = date, timeType = (if (from == null) TIME_TYPE.TIME_DURATION else TIME_TYPE.TIME_RANGE).ordinal,
            timeDuration = LocalTime.parse(duration), timeFrom = from?.let { LocalTime.parse(it) },
            timeUntil = until?.let { LocalTime.parse(it) }, type = 2, name = "Travel",
            timesheetStartDate = date.startOfWeek(), dateForPrimaryKey = date
        ).apply { buildCompositePrimaryKey() }

    /**
     * Sends the log straight to the server, not through the pending queue the workers send.
     */
    private fun post(log: TSTimeLog) = assertTrue(runBlocking { repo.postTSTimeLog(log) } is ApiSuccessResponse)

    /**
     * The negative id marks a local expense that the server has not seen yet.
     */
    private fun newExpense(date: LocalDate, amount: Float) =
        TSExpense(id = -11, date = date, amount = amount, name = "Parking", updatedOn = LocalDateTime.now())

    /** The weeks and this week, fetched as the Timesheets tab does when it opens. */
    private fun cacheWeek() {
        // The weeks list must succeed with at least one week before this week is read and cached.
        repo.getTimeSheetWeeks().await("the weeks") { it.status == Status.SUCCESS && !it.data.isNullOrEmpty() }
        week(null)
    }

    @Test
    fun aWeekIsFetchedAndCachedAndWithinTheSkipWindowReadFromTheCache() {
        signIn()
        // 09:00 to 11:30 on Monday gives 02:30.
        post(newLog(monday, "09:00", "11:30"))
        assertEquals("02:30", week(null).formattedTotalTime())

        post(newLog(monday.plusDays(1), null, null, "01:15"))
        // The second log is on the server, but with updatedAt set to now the week comes from the
        // cache and still totals 02:30.
        assertEquals("02:30", week(LocalDateTime.now()).formattedTotalTime())
        // With updatedAt four seconds earlier the week is fetched again and totals 02:30 + 01:15 =
        // 03:45.
        assertEquals("03:45", week(LocalDateTime.now().minusSeconds(4)) { it.formattedTotalTime() == "03:45" }
            .formattedTotalTime())
    }

    @Test
    fun savedLogsAndExpensesAreSentByTheirWorkersAndTakeTheServersCopy() {
        signIn()
        cacheWeek()
        // Stored with pending set, so a sync worker sends it without any call from the test.
        runBlocking { repo.upsertTimeLog(newLog(monday, "08:00", "09:30").copy(pending = true)) }
        waitUntil("the log on the server") { TimesheetRoutes.timeLogs(server.data(), user).size == 1 }
        val remoteId = TimesheetRoutes.timeLogs(server.data(), user)[0].get("Id").asLong
        // The server's copy is stored under its remote id, the literal text null and the date,
        // such as 5-null-<monday> for remote id 5.
        val key = "$remoteId-null-$monday"
        waitUntil("the server's copy stored") { runBlocking { dao().getTSTimeLogByPk(key) } != null }
        // A new log on the same day gives the key the pending row was stored under, so null here
        // means the local row was replaced by the server's copy.
        assertNull(runBlocking { dao().getTSTimeLogByPk(newLog(monday, null, null).primaryKey) })
        // 08:00 to 09:30 gives 01:30, now read back from the cache.
        assertEquals("01:30", week(LocalDateTime.now()).formattedTotalTime())

        val receipt = File(WorkforceApp.getInstance().cacheDir, "receipt.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val expense = newExpense(monday, 12.5f).copy(pending = true).apply {
            // The document is linked to the expense through its local id, -11, and points at the
            // receipt file.
            documents = arrayListOf(TSDocument(UUID.randomUUID().toString(), "Receipt", "Receipt", receipt.path, true, true, id))
        }
        runBlocking { repo.upsertExpense(expense) }
        waitUntil("the expense and its receipt on the server") {
            TimesheetRoutes.expenses(server.data(), user).firstOrNull()?.getAsJsonArray("Documents")?.size() == 1
        }
        val expenseId = TimesheetRoutes.expenses(server.data(), user)[0].get("Id").asLong
        // The server's expense is looked up by its server id with the same by-id query used for
        // time logs.
        waitUntil("the server's expense stored") { runBlocking { dao().getTSTimeLogById(expenseId) } != null }
        val documents = runBlocking { dao().getDocumentsByExpenseId(expenseId) }
        // The stored document's remote path now points at the stub server, so the receipt was
        // uploaded and the server's copy kept.
        assertTrue(documents.single().remotePath.startsWith("http://127.0.0.1"))
        // The local row with id -11 was replaced by the server's expense.
        assertNull(runBlocking { dao().getTSTimeLogById(-11) })

        val stored = runBlocking { dao().getTSTimeLogByPk(key) }!!
        // A delete is an upsert with isDeleted and pending set; the worker removes the log on the
        // server and then here.
        runBlocking { repo.upsertTimeLog(stored.copy(isDeleted = true, pending = true)) }
        waitUntil("the log deleted on the server") { TimesheetRoutes.timeLogs(server.data(), user).isEmpty() }
        waitUntil("the log deleted here") { runBlocking { dao().getTSTimeLogByPk(key) } == null }
    }

    @Test
    fun submittingAWeekMarksItSubmittedOnTheServerAndInTheCache() {
        signIn()
        cacheWeek()
        assertTrue(runBlocking { repo.submitTimeSheet(monday) } is ApiSuccessResponse)
        // The stub server keys weeks by java.time dates, while the app uses threetenbp; status 1
        // is the submitted state checked throughout.
        assertEquals(1, TimesheetRoutes.status(server.data(), user, java.time.LocalDate.now()))

        // The weeks list, fetched again, must show this week with status 1 before the week itself
        // is checked.
        repo.getTimeSheetWeeks().await("the submitted week") { r -> r.data?.any { it.weekStartDate == monday && it.status == 1 } == true }
        assertEquals(1, week(null) { it.status == 1 }.status)

        // A second submit returns an error response; the cast throws if it succeeded.
        val again = runBlocking { repo.submitTimeSheet(monday) } as ApiErrorResponse
        assertEquals(400, again.statusCode)
        assertEquals("This week has already been submitted", again.errorMessage)
    }

    @Test
    fun weekTotalsLeaveOutUnconfirmedLogsAndAddUpExpenses() {
        signIn()
        cacheWeek()
        val jobDay = monday.plusDays(2)
        // A job from 10:00 to 12:00 on Wednesday gives that day a log taken from the job.
        TimesheetRoutes.addJob(server.data(), user, "J-7", "Boiler service", "Acme", "${jobDay}T10:00:00", "${jobDay}T12:00:00")
        post(newLog(monday, "09:00", "11:30"))
        post(newLog(jobDay, null, null, "01:15"))
        listOf(12.5f, 7.25f).forEach { assertTrue(runBlocking { repo.postTSExpense(newExpense(jobDay, it)) } is ApiSuccessResponse) }

        val sheet = week(null)
        // 02:30 + 01:15 = 03:45; the job's two hours are not counted.
        assertEquals("03:45", sheet.formattedTotalTime())
        // 12.50 + 7.25 = 19.75.
        assertEquals("19.75", sheet.formattedTotalExpense())
        val day = sheet.dateTimeLog.single { it.date == jobDay }
        // Wednesday has the posted 01:15 log and the log taken from the job.
        assertEquals(2, day.timeLogs.size)
        // The job's log has id 0, as it has no server id.
        assertEquals(0L, day.timeLogs.single { it.jobId != null }.id)
        // The job's log makes Wednesday false, while Monday, with only its posted log, is true.
        assertFalse(day.allSubmitted)
        assertTrue(sheet.dateTimeLog.single { it.date == monday }.allSubmitted)
        // Handed to another screen in a parcel, the day keeps its logs, expenses and state.
        val parcel = Parcel.obtain()
        day.writeToParcel(parcel, 0)
        // The read position must go back to 0 before createFromParcel reads what was written.
        parcel.setDataPosition(0)
        val copy = TSDateTimeLog.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(day.timeLogs, copy.timeLogs)
        assertEquals(day.expenses, copy.expenses)
        assertEquals(day.allSubmitted to day.status, copy.allSubmitted to copy.status)

        // An expense deleted offline waits to be sent, and is out of the week's total at once.
        shadowOf(WorkforceApp.getInstance().getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)
        // With no active network the pending delete cannot be sent yet.
        runBlocking { repo.upsertExpense(day.expenses.single { it.amount == 7.25f }.copy(isDeleted = true, pending = true)) }
        // updatedAt set to now reads the cache, which already leaves the deleted expense out.
        val afterDelete = week(LocalDateTime.now()) { w -> w.dateTimeLog.single { it.date == jobDay }.expenses.size == 1 }
        // Only the 12.50 expense remains.
        assertEquals("12.50", afterDelete.formattedTotalExpense())
    }

    @Test
    fun thePickersAndTheAddScreenReadTheirWeekFromTheCache() {
        signIn()
        // Jobs this week and next week, and a quote on Tuesday, so the pickers can be checked
        // against the week.
        TimesheetRoutes.addJob(server.data(), user, "J-1", "This week", "Acme", "${monday}T09:00:00", "${monday}T10:00:00")
        TimesheetRoutes.addJob(server.data(), user, "J-2", "Next week", "Acme", "${monday.plusDays(7)}T09:00:00", null)
        TimesheetRoutes.addQuote(server.data(), user, "Q-1", "Quote visit", "Acme", "${monday.plusDays(1)}T14:00:00", null)
        // A job of alice's as the job list's tests seed one is in the picker too.
        JobsRoutes.addJob(server.data(), "From the job list", "${monday}T11:00:00", "${monday}T12:00:00", user.userGuid)
            .add("customer", ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 1))
        // Cached after seeding, so the week's fetch includes the jobs and the quote.
        cacheWeek()

        val jobs = repo.getJobsByWeekStartDate(monday).await("the jobs") { it.status == Status.SUCCESS }.data!!
        // Sorted, so the order returned does not matter; next week's job is left out, and the job
        // seeded through the job list's route is included.
        assertEquals(listOf("From the job list", "This week"), jobs.map { it.name }.sorted())
        assertEquals("Acme Ltd", jobs.single { it.name == "From the job list" }.customerName)
        val quotes = repo.getQuotesByWeekStartDate(monday).await("the quotes") { it.status == Status.SUCCESS }.data!!
        assertEquals(listOf("Quote visit"), quotes.map { it.name })
        assertEquals("Travel", runBlocking { repo.getCategoryByType(2) }!!.name)
        // A Thursday resolves to the week that starts on monday.
        assertEquals(monday, repo.getWeekByStartDate(monday.plusDays(3)).await("the week of a day") { it != null }!!.weekStartDate)
    }

    @Test
    fun aLogTheServerRefusesStaysPendingRetriedUpToTenTimesAndSurvivesARefetch() {
        signIn()
        cacheWeek()
        // With the current week already submitted on the server, the stub refuses new logs for it.
        TimesheetRoutes.setStatus(server.data(), user, java.time.LocalDate.now(), 1)
        val log = newLog(monday, null, null, "02:00")
        runBlocking { repo.upsertTimeLog(log.copy(pending = true)) }
        // Each refused send increments retries; the test waits until the count reaches 10.
        waitUntil("ten retries") { runBlocking { dao().getTSTimeLogByPk(log.primaryKey) }?.retries == 10 }
        assertTrue(runBlocking { dao().getTSTimeLogByPk(log.primaryKey) }!!.pending)

        // A full fetch with null updatedAt still includes the pending 02:00 log in the week's
        // total.
        assertEquals("02:00", week(null) { it.status == 1 }.formattedTotalTime())
        assertTrue(TimesheetRoutes.timeLogs(server.data(), user).isEmpty())
    }
}
