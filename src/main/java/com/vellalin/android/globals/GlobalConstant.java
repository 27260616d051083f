/*
 * Holds the app's date-time pattern strings and builds file paths under external storage. The
 * patterns are mutable statics, and constructing a GlobalConstant with a Context rewrites the
 * time-of-day patterns it lists to 24-hour or 12-hour forms. Code that reads them before any
 * construction sees the declared values. The path helpers build on one another from
 * Environment.getExternalStorageDirectory().
 */
package com.vellalin.android.globals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GlobalConstant {

    public static final String WORKFORCE_HTTPS_MEDIA_URL = "http://media.mediahost.example";
    public static final String WORKFORCE_HTTP_MEDIA_URL = "http://media.mediahost.example";
    public static String HH_MM_SS = "HH:mm:ss";
    public static String JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT = "EEE, dd MMM yyyy - HH:mm";
    public static String TIME_SHEET_TIME_FORMAT = "HH:mm";
    public static String TIME_SHEET_DATE_TIME_FORMAT = "dd MMM yyyy  HH:mm";
    public static String TIME_SHEET_DATE_TIME_FORMAT_DOCUMENT = "dd/MM/yyyy, HH:mm";
    public static String TIME_FORMAT = "HH:mm";
    public static String JOB_SCHEDULE_TIME_ONLY_FORMAT = "HH:mm";
    public static String JOB_NOTES_DATE_FORMAT = "dd/MM/yyyy HH:mm";
    public static String JOB_DOCUMENT_DATE_FORMAT = "dd/MM/yyyy HH:mm";
    public static String JOB_DOCUMENT_24_H_DATE_FORMAT = "dd/MM/yyyy HH:mm";
    /**
     * kk is the 1-24 hour field, so midnight formats as 24:00 until the constructor replaces this
     * pattern with an HH or hh form.
     */
    public static String JOB_ADD_EDIT_SCHEDULE_DATE_TIME_FORMAT = "yyyy-MM-dd kk:mm";
    public static String JOB_INVOICE_PROCESS_PAYMENT_DATE_FORMAT = "EEEE, dd/MM/yyyy";
    public static String JOB_INVOICE_PAYMENT_DATE_FORMAT = "dd MMM yyyy";
    public static String JOB_ADD_EDIT_SCHEDULE_DATE_FORMAT = "yyyy-MM-dd";
    public static String JOB_INVOICE_DETAIL_DATE_FORMAT = "dd/MM/yyyy";
    public static String JOB_SECTION_DATE_FORMAT = "EEEE, dd MMM yyyy";
    public static String JOB_DETAIL_SCHEDULED_TIME_FORMAT = "EEEE, dd MMM yyyy   HH:mm";
    public static String JOB_DETAIL_SCHEDULED_ALL_DAY_TIME_FORMAT = "EEEE, dd MMM yyyy   'All-Day'";
    public static String JOBS_UPDATE_TIME_FORMAT = "EEE MMM dd, HH:mm";
    public static String TIME_SHEET_DATE_FORMAT = "dd MMM yyyy";
    public static String JOBS_CUSTOM_FIELD_TIME_FORMAT = "HH:mm";
    public static String JOBS_CUSTOM_FIELD_DATE_FORMAT = "dd/MM/yyyy";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static String UTC_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String TAG = "Workforce";


    /**
     * Every construction resets the statics, so the last Context passed decides the patterns for
     * the whole process. JOB_DOCUMENT_24_H_DATE_FORMAT is set only in the 24-hour branch, so it
     * stays HH-based either way.
     */
    public GlobalConstant(Context context) {
        if (DateFormat.is24HourFormat(context)) {
            JOB_SCHEDULE_TIME_ONLY_FORMAT = "HH:mm";
            JOB_DETAIL_SCHEDULED_TIME_FORMAT = "EEEE, dd MMM yyyy   HH:mm";
            JOBS_UPDATE_TIME_FORMAT = "EEE MMM dd, HH:mm";
            JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT = "EEE, dd MMM yyyy - HH:mm";
            JOBS_CUSTOM_FIELD_TIME_FORMAT = "HH:mm";
            JOB_DOCUMENT_DATE_FORMAT = "dd/MM/yyyy HH:mm";
            JOB_DOCUMENT_24_H_DATE_FORMAT = "dd/MM/yyyy HH:mm";
            JOB_NOTES_DATE_FORMAT = "dd/MM/yyyy HH:mm";
            JOB_ADD_EDIT_SCHEDULE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
            TIME_FORMAT = "HH:mm";
            TIME_SHEET_DATE_TIME_FORMAT = "dd MMM yyyy  HH:mm";
            TIME_SHEET_TIME_FORMAT = "HH:mm";
            TIME_SHEET_DATE_TIME_FORMAT_DOCUMENT = "dd/MM/yyyy, HH:mm";
        } else {
            // 12-hour example: 14:05 formatted with TIME_FORMAT gives 02:05 PM in an English
            // locale. hh pads the 1-12 hour, and a adds the AM/PM marker.
            JOB_SCHEDULE_TIME_ONLY_FORMAT = "hh:mm a";
            JOB_DETAIL_SCHEDULED_TIME_FORMAT = "EEEE, dd MMM yyyy   hh:mm a";
            JOBS_UPDATE_TIME_FORMAT = "EEE MMM dd, hh:mm a";
            JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT = "EEE, dd MMM yyyy - hh:mm a";
            JOBS_CUSTOM_FIELD_TIME_FORMAT = "hh:mm a";
            JOB_DOCUMENT_DATE_FORMAT = "dd/MM/yyyy hh:mm a";
            JOB_NOTES_DATE_FORMAT = "dd/MM/yyyy hh:mm a";
            JOB_ADD_EDIT_SCHEDULE_DATE_TIME_FORMAT = "yyyy-MM-dd hh:mm a";
            TIME_FORMAT = "hh:mm a";
            TIME_SHEET_DATE_TIME_FORMAT = "dd MMM yyyy  hh:mm a";
            TIME_SHEET_TIME_FORMAT = "hh:mm a";
            TIME_SHEET_DATE_TIME_FORMAT_DOCUMENT = "dd/MM/yyyy, hh:mm a";
        }
    }

    /**
     * The leading dot makes this a hidden folder, separate from the visible Workforce folder of
     * getSystemPhotosPath and getPublicDir. For example, with storage at /sdcard this returns
     * /sdcard/.Workforce.
     */
    public static String getHomeDirPath() {
        return String.format("%s/%s", Environment.getExternalStorageDirectory().getPath(), ".Workforce");
    }

    public static String getSystemPhotosPath() {
        return String.format("%s/%s", Environment.getExternalStorageDirectory().getPath(),
                "Workforce");
    }

    /**
     * Temp files live under the hidden home folder, for example /sdcard/.Workforce/temp. Nothing
     * here creates the directory.
     */
    public static String getTempDirpath() {
        return String.format("%s/%s", getHomeDirPath(), "temp");
    }

    public static String getPublicDir() {
        String rootDirPath = Environment.getExternalStorageDirectory().getPath();
        rootDirPath += "/Workforce";
        return rootDirPath;
    }

    public static String getDocumentsDirPath() {
        return String.format("%s/%s", GlobalConstant.getPublicDir(), "docs");
    }

    /**
     * The name uses the current time in milliseconds; for example, at 1000 ms the path is
     * /sdcard/Workforce/workforce-1000.jpg. Two calls in the same millisecond return the same
     * path.
     */
    public static String getCameraTempFilePath() {
        return String.format("%s/%s%s", getSystemPhotosPath(), "workforce-" + String.valueOf(new Date().getTime()), ".jpg");
    }

    public static String generateDocumentPathWithName() {
        return getDocumentsDirPath() + "/" + "Workforce-" + System.currentTimeMillis();
    }

    /**
     * The crop, signature and large-image paths use fixed names. Each call returns the same file,
     * so a new file overwrites the previous one.
     */
    public static String getCropTempFilePath() {
        return String.format("%s/%s", getTempDirpath(), "crop_temp.jpg");
    }

    public static String getSignatureTempFilePath() {
        return String.format("%s/%s", getTempDirpath(), "signature_temp.jpg");
    }

    public static String getLargeImageTempFilePath() {
        return String.format("%s/%s", getTempDirpath(), "temp_large_image.jpg");
    }

    @SuppressLint("SimpleDateFormat")
    public static String calendarToUTC(Calendar calendar) {
        // No time zone is set, so the text uses the device's default zone and carries no offset.
        // For example, 9:30 local time formats with T09:30:00.
        SimpleDateFormat utcFormat = new SimpleDateFormat(UTC_DATE_TIME_FORMAT);
        return utcFormat.format(calendar.getTime());

    }


    public static Calendar utcToCalendar(String utcTime) {

        Date date = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat(UTC_DATE_TIME_FORMAT);
        try {
            // parse reads from the start of the string and ignores trailing text, so a value
            // ending in a fraction or a Z still parses.
            date = inputFormat.parse(utcTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any parse failure, including a null input, falls back to the current time. The returned
        // value alone does not show that parsing failed.
        return Calendar.getInstance();
    }
}
