/*
 * Converts threeten dates, times, date-times and durations to and from text so Room can store them
 * in string columns. Each converter maps null to null in both directions, and each pair uses the
 * same ISO formatter, so a value read back equals the value written.
 */
package com.vellalin.android.mvvm.data.db

import androidx.room.TypeConverter
import com.vellalin.android.base.extensions.toHHmm
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE
import org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME
import org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_TIME

object DateTimeTypeConverters {

    // LocalDate
    @TypeConverter
    @JvmStatic
    fun toLocalDate(value: String?) = value?.let{
        ISO_LOCAL_DATE.parse(it, LocalDate::from)
    }

    @TypeConverter
    @JvmStatic
    fun fromLocalDate(date: LocalDate?) = date?.format(ISO_LOCAL_DATE)

    // LocalTime
    @TypeConverter
    @JvmStatic
    fun toLocalTime(value: String?) = value?.let{
        ISO_LOCAL_TIME.parse(it, LocalTime::from)
    }

    @TypeConverter
    @JvmStatic
    fun fromLocalTime(time: LocalTime?) = time?.format(ISO_LOCAL_TIME)

    // LocalDateTime
    @TypeConverter
    @JvmStatic
    fun toLocalDateTime(value: String?) = value?.let{
        ISO_LOCAL_DATE_TIME.parse(it, LocalDateTime::from)
    }

    @TypeConverter
    @JvmStatic
    fun fromLocalDateTime(time: LocalDateTime?) = time?.format(ISO_LOCAL_DATE_TIME)


    @TypeConverter
    @JvmStatic
    fun toDuration(value: String?) =
        value?.let {
            // The text must hold hours and minutes separated by a colon, e.g. "7:30" splits to
            // ["7","30"] and yields 7 hours plus 30 minutes. Text with no colon throws
            // IndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
            val list = it.split(":")
            Duration.ZERO.plusHours(list[0].toLong())
                .plusMinutes(list[1].toLong())
        }


    @TypeConverter
    @JvmStatic
    fun fromDuration(duration: Duration?) = duration?.toHHmm()

}
