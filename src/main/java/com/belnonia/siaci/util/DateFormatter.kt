package com.belnonia.siaci.util

import android.annotation.SuppressLint
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter {
    /**
     * Date formatting relative to language of phone
     *
     * @param dateStr date in yyyy-MM-dd format
     * @return the date in the phone's short date format, or an empty string if dateStr is null or empty
     */
    @SuppressLint("SimpleDateFormat")
    fun format(dateStr: String?): String {
        return if (dateStr != null && dateStr.isNotEmpty()) {
            // parse throws ParseException when the text does not fit the pattern.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateStr)!!
            formatLocalDate(date)
        } else {
            ""
        }
    }

    private fun getLocalDateFormat2(): DateFormat {
        // SHORT style follows the device locale, so both field order and separators vary.
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
    }

    fun formatLocalDate(date: Date): String {
        return getLocalDateFormat2().format(date)
    }

    fun currentTimestamp(): String {
        // "HH" is the 24-hour field, so 13:05:09 prints as 130509.
        return SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().time)
    }
}
