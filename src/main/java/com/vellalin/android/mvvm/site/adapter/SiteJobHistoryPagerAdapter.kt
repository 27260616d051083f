/*
 * Feeds a ViewPager2 two SiteJobHistoryFragment pages for one site: open at position 0 with
 * argument "1", and submitted at position 1 with argument "2". The page count is the map size, and
 * createFragment throws for any position that is not a key.
 */
package com.vellalin.android.mvvm.site.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.vellalin.android.mvvm.site.SiteJobHistoryFragment

const val SITE_JOB_HISTORY_OPEN = 0
const val SITE_JOB_HISTORY_SUBMITTED = 1

class SiteJobHistoryPagerAdapter(
    fragment: Fragment,
    siteId: String
) : FragmentStateAdapter(fragment) {
    /**
     * Each value is a factory, so every createFragment call builds a new fragment instead of
     * reusing one.
     */
    private val fragmentsMap: Map<Int, () -> Fragment> = mapOf(
        SITE_JOB_HISTORY_OPEN to { SiteJobHistoryFragment.newInstance(siteId,"1") },
        SITE_JOB_HISTORY_SUBMITTED to { SiteJobHistoryFragment.newInstance(siteId,"2") },
    )

    override fun getItemCount(): Int = fragmentsMap.count()

    override fun createFragment(position: Int): Fragment {
        return fragmentsMap[position]?.invoke() ?: throw IndexOutOfBoundsException()
    }
}
