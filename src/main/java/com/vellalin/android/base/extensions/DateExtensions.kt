/*
 * Converts between java.util Date and Calendar, ThreeTen dates, times and durations, and strings.
 * Most conversions go through formatted text in the device default locale and time zone. For
 * example, a Date becomes a LocalDate by formatting it as "yyyy-MM-dd" and parsing that back. The
 * String parsers log a failure and return null. The LocalDate and LocalDateTime to Date
 * conversions throw instead.
 */
package com.vellalin.android.base.extensions

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

const val TAG = "DateExtensions"

/**
 * The pattern has no zone, so the text is read in the device time zone. Trailing text such as
 * fractional seconds is ignored, because parse stops once the pattern is matched.
 */
fun String.toUTCDate(): Date? {
    return try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(this)
    } catch (e: Exception) {
        Log.e(TAG, e.localizedMessage ?: "Unable to parse date")
        null
    }
}

/**
 * The whole string must match yyyy-MM-dd.
 */
fun String.toLocalDate(): LocalDate? {
    return try {
        DateTimeFormatter.ISO_LOCAL_DATE.parse(this, LocalDate::from)
    } catch (e: Exception) {
        Log.e(TAG, e.localizedMessage ?: "Unable to parse date")
        null
    }
}

fun Date.toUTCString(): String {
    return toString("yyyy-MM-dd'T'HH:mm:ss")
}

fun Date.toString(format: String): String {
    return SimpleDateFormat(format, Locale.getDefault()).format(this)
}

/**
 * Milliseconds keep their previous value.
 */
fun Date.toEndOfDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, 23)
    calendar.set(Calendar.MINUTE, 59)
    calendar.set(Calendar.SECOND, 59)
    return calendar.time
}

/**
 * Seconds and milliseconds are left unchanged.
 */
fun Date.withMinuteStep(step: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Example: step 15, minute 38: 38 / 15 rounds to 3, so the minute becomes 45. A minute
    // that rounds to 60 rolls over to the next hour.
    val minute = step * Math.round(calendar.get(Calendar.MINUTE).toDouble() / step)
    calendar.set(Calendar.MINUTE, minute.toInt())
    // This writes the result into the receiver, so the caller's Date instance is changed as well
    // as returned.
    time = calendar.timeInMillis
    return this
}

/**
 * The time of day is dropped, and the date is taken in the device time zone.
 */
fun Date.toLocalDate(): LocalDate {
    return DateTimeFormatter.ISO_LOCAL_DATE.parse(toString("yyyy-MM-dd"), LocalDate::from)
}

/**
 * Seconds are dropped because only HH:mm is formatted.
 */
fun Date.toLocalTime(): LocalTime {
    return DateTimeFormatter.ISO_LOCAL_TIME.parse(toString("HH:mm"), LocalTime::from)
}

fun Calendar.toLocalDate(): LocalDate {
    return Date(timeInMillis).toLocalDate()
}

fun Calendar.toLocalTime(): LocalTime {
    return Date(timeInMillis).toLocalTime()
}

/**
 * The result is midnight of that date in the device time zone.
 */
fun LocalDate.toDate(): Date {
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(toString())
        ?: throw NullPointerException()
}

/**
 * Fractional seconds are dropped by the pattern.
 */
fun LocalDateTime.toDate(): Date {
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        .parse(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").format(this))
        ?: throw NullPointerException()
}

/**
 * The date moves within its Monday-to-Sunday week, so a Wednesday gives the following Sunday and a
 * Sunday stays as it is.
 */
fun LocalDate.endOfWeek(): LocalDate {
    return LocalDate.from(this).with(DayOfWeek.SUNDAY)
}

fun LocalDate.startOfWeek(): LocalDate {
    return LocalDate.from(this).with(DayOfWeek.MONDAY)
}

fun LocalDate.toCalendar(): Calendar {
    val cal = Calendar.getInstance()
    cal.time = this.toDate()
    return cal
}

fun LocalTime.toHHmm(): String {
    return DateTimeFormatter.ofPattern("HH:mm").format(this)
}

/**
 * Hours are not wrapped at 24, so a Duration of 1565 minutes gives "26:05".
 */
fun Duration.toHHmm(): String {
    return String.format("%02d:%02d", this.toHours(), this.toMinutes() % 60)
}
