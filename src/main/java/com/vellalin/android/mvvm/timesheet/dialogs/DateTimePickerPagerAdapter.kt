/*
 * Builds the two pages of the picker dialog's pager: position 0 gives the duration page and
 * position 1 the date-time page. Each page is a new fragment carrying the same time log as a
 * parcelable under "ts_time_log", the key those fragments read when creating their view model.
 */
package com.vellalin.android.mvvm.timesheet.dialogs

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.vellalin.android.mvvm.data.models.TSTimeLog

internal class DateTimePickerPagerAdapter(
    fragment: Fragment,
    tsTimeLog: TSTimeLog
) : FragmentStateAdapter(fragment) {

    private val fragmentsMap = mapOf<Int, () -> Fragment>(
        1 to fun(): Fragment {
            val bundle = Bundle().apply {
                putParcelable("ts_time_log", tsTimeLog)
            }
            return TSDateTimeFragmentForDialog().apply {
                arguments = bundle
            }
        },
        0 to fun(): Fragment {
            val bundle = Bundle().apply {
                putParcelable("ts_time_log", tsTimeLog)
            }
            return TSDurationFragmentForDialog().apply {
                arguments = bundle
            }
        }
    )

    override fun getItemCount(): Int {
        return fragmentsMap.size
    }

    override fun createFragment(position: Int): Fragment {
        // Lookup is by key rather than map order, so listing key 1 first changes nothing. Any
        // position other than 0 or 1 throws, and each call builds a fresh fragment.
        return fragmentsMap[position]?.invoke() ?: throw IndexOutOfBoundsException()
    }
}
