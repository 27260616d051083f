/*
 * Edits a TSTimeLog through AddTimeLogViewModel, which is seeded from the tsTimeLog navigation
 * argument and bound to the layout. Taps open pickers for category, job, quote and date/time.
 * Their results come back through keyed navigation results that registerObservers forwards into
 * the view model. The view model's alert and goBack events show a dialog or pop the back stack.
 * The binding also exposes the fragment itself, so layout expressions can call its public methods
 * such as showDeleteAlert.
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
import com.vellalin.android.R
import com.vellalin.android.base.extensions.getNavigationResult
import com.vellalin.android.base.extensions.onSingleClick
import com.vellalin.android.base.extensions.showAlertDialog
import com.vellalin.android.base.ui.OnSingleClickListener
import com.vellalin.android.databinding.FragmentAddTimelogBinding
import com.vellalin.android.fragments.BaseFragment
import com.vellalin.android.helper.CompanyThemeHelper
import com.vellalin.android.mvvm.data.models.TSCategory
import com.vellalin.android.mvvm.data.models.TSJob
import com.vellalin.android.mvvm.data.models.TSQuote
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.timesheet.viewmodels.AddTimeLogViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils

class AddTimeLogFragment : BaseFragment() {
    private val args : AddTimeLogFragmentArgs by navArgs()
    /**
     * The factory receives args.tsTimeLog, so the view model starts from the log passed in.
     * Creation is lazy, so requireContext and args are read only on first access.
     */
    private val viewModel : AddTimeLogViewModel by viewModels {
        InjectorUtils.provideAddTimeLogViewModelFactory(requireContext() , args.tsTimeLog)
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding: FragmentAddTimelogBinding = FragmentAddTimelogBinding.inflate(inflater , container , false)
        binding.apply {
            viewModel = this@AddTimeLogFragment.viewModel
            // Using the view lifecycle stops LiveData-driven binding updates when the fragment's
            // view is destroyed.
            lifecycleOwner = viewLifecycleOwner
            fragment = this@AddTimeLogFragment
            btnBack.setOnClickListener { findNavController().popBackStack() }
            buttonSelectCategories.onSingleClick {
                findNavController().navigate(R.id.action_category_list)
            }
            buttonSelectJob.onSingleClick {
                // If the log or its start date is null, toString on the nullable result passes the
                // text "null" instead of failing.
                findNavController().navigate(
                        AddTimeLogFragmentDirections.actionSelectJob(this@AddTimeLogFragment.viewModel.tsTimeLog.value?.timesheetStartDate.toString())
                )
            }
            buttonSelectQuote.onSingleClick {
                findNavController().navigate(
                        AddTimeLogFragmentDirections.actionSelectQuote(this@AddTimeLogFragment.viewModel.tsTimeLog.value?.timesheetStartDate.toString())
                )
            }
            // A single listener is shared by the three time fields and their three labels. It
            // needs tsTimeLog.value to be set, because the !! throws on null.
            val _timePickerOnClickListener = OnSingleClickListener {
                findNavController().navigate(AddTimeLogFragmentDirections.actionTsDateTimePicker(this@AddTimeLogFragment.viewModel.tsTimeLog.value!!))
            }
            txtStartTime.setOnClickListener(_timePickerOnClickListener)
            txtEndTime.setOnClickListener(_timePickerOnClickListener)
            txtDuration.setOnClickListener(_timePickerOnClickListener)
            txtLabelStartTime.setOnClickListener(_timePickerOnClickListener)
            txtLabelEndTime.setOnClickListener(_timePickerOnClickListener)
            txtLabelDuration.setOnClickListener(_timePickerOnClickListener)
            registerObservers()
        }
        return binding.root
    }

    private fun registerObservers() {
        // Each result key feeds exactly one setter. The setter runs only when eventIfNotConsumed
        // is non-null, and nothing is observed when getNavigationResult itself returns null.
        getNavigationResult<TSCategory>("key_ts_category")?.observe(viewLifecycleOwner , Observer {
            it?.eventIfNotConsumed?.apply {
                viewModel.setSelectedCategory(this)
            }
        })
        getNavigationResult<TSJob>("key_ts_job")?.observe(viewLifecycleOwner , Observer {
            it?.eventIfNotConsumed?.apply {
                viewModel.setSelectedJob(this)
            }
        })
        getNavigationResult<TSQuote>("key_ts_quote")?.observe(viewLifecycleOwner , Observer {
            it?.eventIfNotConsumed?.apply {
                viewModel.setSelectedQuote(this)
            }
        })
        // The date/time picker returns a whole TSTimeLog, which is handed as a unit to
        // setTSTimeLog rather than being split into fields.
        getNavigationResult<TSTimeLog>("key_ts_time_log")?.observe(viewLifecycleOwner , Observer {
            it?.eventIfNotConsumed?.apply {
                viewModel.setTSTimeLog(this)
            }
        })
        viewModel.alert.observe(viewLifecycleOwner , Observer {
            it?.eventIfNotConsumed?.apply {
                showAlertDialog(this)
            }
        })
        viewModel.goBack.observe(viewLifecycleOwner , Observer {
            it?.eventIfNotConsumed?.apply {
                // goBack carries a Boolean; only true pops the back stack, and false is ignored.
                if (this) {
                    findNavController().popBackStack()
                }
            }
        })
    }

    /**
     * Deletion happens only through the positive button, which calls deleteTimeLog and then
     * dismisses the dialog. The negative button is given no action.
     */
    fun showDeleteAlert() {
        requireActivity().showAlertDialog(
                message = R.string.alert_delete_time_sheet ,
                positiveButton = R.string.label_delete ,
                buttonColor = CompanyThemeHelper.getInstance().color ,
                positiveButtonAction = { dialog , _ ->
                    viewModel.deleteTimeLog()
                    dialog.dismiss()
                } ,
                negativeButton = R.string.label_cancel
        )
    }
}
