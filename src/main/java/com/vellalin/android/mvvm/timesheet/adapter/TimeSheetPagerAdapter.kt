/*
 * ViewPager2 adapter for two timesheet tabs, open at index 0 and submitted at index 1. It builds a
 * new fragment from the matching lambda on each createFragment call, and FragmentStateAdapter
 * handles their saving and restoring.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.vellalin.android.mvvm.timesheet.OpenTimeSheetFragment
import com.vellalin.android.mvvm.timesheet.SubmittedTimeSheetFragment

const val TIMESHEET_OPEN_LIST_INDEX = 0
const val TIMESHEET_SUBMITTED_LIST_INDEX = 1

class TimeSheetPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    private val fragmentsMap: Map<Int, () -> Fragment> = mapOf(
        TIMESHEET_OPEN_LIST_INDEX to {
            OpenTimeSheetFragment()
        },
        TIMESHEET_SUBMITTED_LIST_INDEX to {
            SubmittedTimeSheetFragment()
        }
    )

    /**
     * Deriving the count from the map keeps it equal to the number of positions createFragment can
     * serve.
     */
    override fun getItemCount(): Int = fragmentsMap.size

    override fun createFragment(position: Int): Fragment {
        // A position with no entry in the map throws IndexOutOfBoundsException instead of
        // returning a fragment.
        return fragmentsMap[position]?.invoke()
            ?: throw IndexOutOfBoundsException()
    }
}
