/*
 * Builds the timesheet pager screen: it inflates the binding, attaches the pager adapter, wires
 * the add, refresh and this-week buttons to view-model posts, and links the tab row to the pager.
 * Page changes flow both ways. Each page the pager selects is reported to the view model through
 * setSelectedPage, and selectPage events from the view model move the pager. Both the binding and
 * the observer use viewLifecycleOwner, so updates stop when the fragment's view is destroyed.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.vellalin.android.R
import com.vellalin.android.base.extensions.onSingleClick
import com.vellalin.android.databinding.FragmentTimesheetViewPagerBinding
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetPagerAdapter
import com.vellalin.android.mvvm.timesheet.viewmodels.TimeSheetViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils

class TimeSheetViewPagerFragment : Fragment() {

    private val viewModel: TimeSheetViewModel by viewModels {
        InjectorUtils.provideTimeSheetViewModelFactory(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentTimesheetViewPagerBinding.inflate(inflater, container, false)

        binding.pagerTimesheet.adapter = TimeSheetPagerAdapter(this)
        // With swiping turned off, the page changes only through tab clicks or selectPage events.
        binding.pagerTimesheet.isUserInputEnabled = false

        binding.btnAdd.onSingleClick {
            viewModel.postAddNewLog()
        }

        binding.btnRefresh.onSingleClick {
            viewModel.postRefresh()
        }

        binding.btnThisWeek.onSingleClick {
            viewModel.postReturnToCurrentWeek()
        }

        // Without a lifecycle owner, LiveData expressions in the layout would not update on
        // screen.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewmodel = viewModel

        // The two flags turn on auto-refresh of the tabs when the adapter data changes and turn
        // off the smooth-scroll animation on tab clicks.
        val tsTabsLayoutMediator =
            TabLayoutMediator(binding.layoutTabs, binding.pagerTimesheet, true, false) { tab, position ->
                tab.text = getTabTitle(position)
            }
        tsTabsLayoutMediator.attach()


        // This keeps the view model told of the current position however the page changed,
        // including changes made by setCurrentItem.
        binding.pagerTimesheet.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.setSelectedPage(position)
            }
        })

        registerObservers(binding.pagerTimesheet)
        return binding.root
    }

    private fun registerObservers(viewPager: ViewPager2) {
        viewModel.selectPage.observe(viewLifecycleOwner, Observer { event ->
            event?.eventIfNotConsumed?.let {
                viewPager.setCurrentItem(it)
            }
        })
    }

    /**
     * Positions other than 0 and 1 return null, which leaves that tab with no text.
     */
    private fun getTabTitle(position: Int): String? {
        when (position) {
            0 -> return getString(R.string.fragment_timesheet_tab_open)
            1 -> return getString(R.string.fragment_timesheet_tab_submitted)
        }
        return null
    }

    companion object {
        @JvmStatic
        fun newInstance(): TimeSheetViewPagerFragment = TimeSheetViewPagerFragment()
    }

}
