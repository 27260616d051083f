/*
 * Shows a list of timesheet quotes for the user to pick from, in the same way as the job picker.
 * The start-date argument feeds the same view-model factory, and tsQuotes fills the list adapter.
 * Tapping a quote stores it under KEY_TS_QUOTE and pops this screen, while the back button pops
 * with no result.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.vellalin.android.base.extensions.setNavigationResult
import com.vellalin.android.databinding.FragmentSelectQuoteBinding
import com.vellalin.android.mvvm.WorkforceFragment
import com.vellalin.android.mvvm.timesheet.adapter.OnQuoteClickListener
import com.vellalin.android.mvvm.timesheet.adapter.QuoteListAdapter
import com.vellalin.android.mvvm.timesheet.viewmodels.SelectJobQuoteViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils

class SelectQuoteFragment : WorkforceFragment() {

    companion object {
        const val KEY_TS_QUOTE = "key_ts_quote"
    }

    private val args: SelectQuoteFragmentArgs by navArgs()
    /**
     * This uses the job picker's factory and view-model type, but viewModels() scopes the instance
     * to this fragment, so it is not shared with SelectJobFragment. It is first built at the
     * binding assignment.
     */
    val viewModel: SelectJobQuoteViewModel by viewModels {
        InjectorUtils.provideSelectJobViewModelFactory(requireContext(), args.timesheetStartDate)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSelectQuoteBinding.inflate(inflater, container, false)

        // The picked quote is handed back to the previous screen
        val adapter = QuoteListAdapter(OnQuoteClickListener { quote ->
            setNavigationResult(KEY_TS_QUOTE, quote)
            findNavController().popBackStack()
        })

        binding.rvQuotes.adapter = adapter

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.viewModel = viewModel
        // Setting the lifecycle owner lets the layout's data-binding expressions follow LiveData
        // from the view model.
        binding.lifecycleOwner = viewLifecycleOwner
        registerObservers(adapter)

        return binding.root
    }

    private fun registerObservers(adapter: QuoteListAdapter) {
        viewModel.tsQuotes.observe(viewLifecycleOwner, Observer { resource ->
            adapter.submitList(resource.data)
        })
    }
}
