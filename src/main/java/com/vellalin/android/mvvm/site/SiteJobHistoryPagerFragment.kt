/*
 * Hosts a two-tab pager of a site's job history, with titles for open and completed jobs, plus a
 * back button. newInstance stores the SiteData in the arguments; the view model factory reads it
 * back, and the pager adapter is given the site's id from the view model. The tab strip and the
 * pager are linked through TabLayoutMediator, which asks getTabTitle for each tab's text.
 */
package com.vellalin.android.mvvm.site

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.vellalin.android.R
import com.vellalin.android.databinding.FragmentSiteJobHistoryPagerBinding
import com.vellalin.android.fragments.BaseFragment
import com.vellalin.android.models.SiteData
import com.vellalin.android.mvvm.site.adapter.SiteJobHistoryAdapter
import com.vellalin.android.mvvm.site.adapter.SiteJobHistoryPagerAdapter
import com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryPagerViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils

class SiteJobHistoryPagerFragment : BaseFragment() {
    companion object {
        private const val KEY_SITE = "key_site"

        @JvmStatic
        fun newInstance(site: SiteData) =
            SiteJobHistoryPagerFragment().apply {
                arguments = bundleOf(KEY_SITE to site)
            }
    }

    /**
     * The Serializable cast throws if the arguments were not set by newInstance.
     */
    private val viewModel by viewModels<SiteJobHistoryPagerViewModel> {
        InjectorUtils.provideJobViewModelFactory(
            fragment = this,
            siteData = requireArguments().getSerializable(KEY_SITE) as SiteData
        )
    }


    lateinit var adapter: SiteJobHistoryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentSiteJobHistoryPagerBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = viewModel

        binding.pagerSiteJobHistory.adapter = SiteJobHistoryPagerAdapter(this, viewModel.site.id)
        // Swiping is off, so pages change only when a tab is tapped.
        binding.pagerSiteJobHistory.isUserInputEnabled = false

        // autoRefresh is true, so tabs are rebuilt whenever the adapter's data changes;
        // smoothScroll is false, so a tap jumps straight to the page.
        TabLayoutMediator(binding.layoutTabs, binding.pagerSiteJobHistory, true, false, object: TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = getTabTitle(position)
            }
        }).attach()

        binding.btnBack.setOnClickListener {
            goBack()
        }

        return binding.root
    }

    /**
     * Position 0 gives the open title and 1 the completed title; any other position gets null,
     * which leaves that tab without text.
     */
    private fun getTabTitle(position: Int): String? {
        return when (position) {
            0 -> getString(R.string.fragment_site_job_tab_open)
            1 -> getString(R.string.fragment_site_job_tab_completed)
            else -> null
        }
    }
}
