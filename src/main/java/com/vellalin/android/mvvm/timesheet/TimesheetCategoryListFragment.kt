package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.vellalin.android.base.extensions.setNavigationResult
import com.vellalin.android.databinding.FragmentTimesheetCategoryListBinding
import com.vellalin.android.mvvm.utilities.InjectorUtils

/**
 * [TimesheetCategoryListFragment] shows list of categories through [TimesheetCategoryListAdapter].
 * On clicking a category it goes back to the previous screen with the selected category as result
 */
class TimesheetCategoryListFragment : Fragment() {

    /**
     * The factory runs lazily on first access, so requireContext() is only called once the
     * fragment is attached.
     */
    private val viewModel: TimesheetCategoryDialogViewModel by viewModels {
        InjectorUtils.provideTimesheetCategoryListDialogViewModelFactory(
            requireContext()
        )
    }

    // Here we will prepare ui and append event listener and inflate `FragmentTimesheetCategoryListBinding`
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentTimesheetCategoryListBinding.inflate(inflater, container, false)
        binding.btnBack.setOnClickListener { findNavController().navigateUp() }

        val adapter = TimesheetCategoryListAdapter(
            OnCategoryClickListener {
                // The result is stored before popping, so the previous screen can read it under
                // KEY_TS_CATEGORY when it returns.
                setNavigationResult(KEY_TS_CATEGORY, it)
                findNavController().popBackStack()
            })
        binding.rvCategories.adapter = adapter
        observeUi(adapter)
        return binding.root
    }

    /**
     * Observes the categories and submits them to [adapter]
     */
    private fun observeUi(adapter: TimesheetCategoryListAdapter) {
        // Scoped to viewLifecycleOwner so the observer is removed with the view and not duplicated
        // when the view is recreated.
        viewModel.tsCategories.observe(viewLifecycleOwner, Observer { adapter.submitList(it) })
    }

    companion object {
        /**
         * The receiving screen must read the result with this same key.
         */
        const val KEY_TS_CATEGORY = "key_ts_category"
    }
}
