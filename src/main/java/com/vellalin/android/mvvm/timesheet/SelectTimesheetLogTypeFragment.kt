/*
 * Offers a choice between adding a time log and adding an expense, and hands that choice back to
 * the previous destination as a navigation result. Each choice stores a navigation action id under
 * KEY_SELECTED_LOG_TYPE_ACTION and then pops the back stack. The back button pops without setting
 * any result.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.vellalin.android.R
import com.vellalin.android.base.extensions.setNavigationResult
import com.vellalin.android.databinding.FragmentSelectTimesheetLogTypeBinding

class SelectTimesheetLogTypeFragment : Fragment() {

    companion object {
        /**
         * Whatever screen reads the result must use this exact key string.
         */
        const val KEY_SELECTED_LOG_TYPE_ACTION = "key_selected_log_type_action"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: FragmentSelectTimesheetLogTypeBinding =
            FragmentSelectTimesheetLogTypeBinding.inflate(inflater, container, false)

        binding.btnBack.setOnClickListener { findNavController().popBackStack() }

        binding.buttonAddTimeLog.setOnClickListener {
            // The result is set before popping, so it is stored while this fragment is still on
            // the back stack.
            setNavigationResult(KEY_SELECTED_LOG_TYPE_ACTION, R.id.action_add_timelog)
            findNavController().popBackStack()
        }

        binding.buttonAddExpense.setOnClickListener {
            setNavigationResult(KEY_SELECTED_LOG_TYPE_ACTION, R.id.action_add_expense)
            findNavController().popBackStack()
        }

        return binding.root
    }
}
