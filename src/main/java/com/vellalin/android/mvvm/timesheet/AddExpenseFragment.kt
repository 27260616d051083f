package com.vellalin.android.mvvm.timesheet

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.vellalin.android.R
import com.vellalin.android.base.extensions.showAlertDialog
import com.vellalin.android.base.utils.ImagePickerUtils
import com.vellalin.android.databinding.FragmentAddExpenseBinding
import com.vellalin.android.fragments.BaseFragment
import com.vellalin.android.helper.CompanyThemeHelper
import com.vellalin.android.mvvm.timesheet.adapter.ExpenseDocumentsAdapter
import com.vellalin.android.mvvm.timesheet.viewmodels.AddExpenseViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

/**
 * Adds or edits an expense of the timesheet: its name, date, amount and description, and the
 * receipts scanned with the camera or chosen from the gallery.
 */
class AddExpenseFragment : BaseFragment() {

    private val args: AddExpenseFragmentArgs by navArgs()

    /**
     * Seeded once with args.tsExpense; the form then changes the view model's copy.
     */
    private val viewModel: AddExpenseViewModel by viewModels {
        InjectorUtils.provideAddExpenseViewModelFactory(requireContext(), args.tsExpense)
    }

    private val documentsAdapter = ExpenseDocumentsAdapter()

    /**
     * Where the camera writes the receipt it scans.
     */
    private var cameraFile: File? = null

    private val askCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) scanReceipt()
        }

    private val takePicture =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
            val file = cameraFile
            if (taken == true && file != null) {
                addReceipt { ImagePickerUtils.compressAndCopyToCache(file) }
            }
        }

    private val chooseImage =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                addReceipt { ImagePickerUtils.compressAndCopyToCache(requireContext(), uri) }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentAddExpenseBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.fragment = this
        // The view's lifecycle, so the bound LiveData stops updating once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.rvDocuments.adapter = documentsAdapter
        registerObservers(binding)
        return binding.root
    }

    private fun registerObservers(binding: FragmentAddExpenseBinding) {
        // A copy of the list, because a new receipt is added to the same list instance.
        viewModel.tsExpense.observe(viewLifecycleOwner, Observer {
            documentsAdapter.submitList(it.documents.toList())
        })
        viewModel.alert.observe(viewLifecycleOwner, Observer {
            it?.eventIfNotConsumed?.apply {
                showAlertDialog(this)
            }
        })
        viewModel.goBack.observe(viewLifecycleOwner, Observer {
            it?.eventIfNotConsumed?.apply {
                if (this) {
                    findNavController().popBackStack()
                }
            }
        })
        // The amount's text is bound once from the expense, so a fresh form clears it here.
        viewModel.clearAmount.observe(viewLifecycleOwner, Observer {
            it?.eventIfNotConsumed?.apply {
                binding.txtAmount.setText("")
            }
        })
    }

    /**
     * Scan a receipt with the camera, or choose one from the gallery.
     */
    fun showImagePicker() {
        val choices = arrayOf(getString(R.string.take_a_photo), getString(R.string.choose_from_gallery))
        AlertDialog.Builder(requireContext())
            .setItems(choices) { dialog, which ->
                dialog.dismiss()
                if (which == 0) {
                    askCameraPermission.launch(Manifest.permission.CAMERA)
                } else {
                    chooseImage.launch("image/*")
                }
            }
            .show()
    }

    private fun scanReceipt() {
        val file = ImagePickerUtils.newCacheImageFile(requireContext())
        cameraFile = file
        takePicture.launch(ImagePickerUtils.uriForFile(requireContext(), file))
    }

    /**
     * Copies and shrinks the image away from the main thread, then adds it to the expense.
     */
    private fun addReceipt(copy: () -> String) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val path = withContext(Dispatchers.IO) { copy() }
                viewModel.addNewDocument(path)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("AddExpenseFragment", "Unable to add the receipt", e)
                showAlertDialog(e.localizedMessage ?: getString(R.string.error_bad_thing))
            }
        }
    }

    /**
     * Opens on the expense's date; the date chosen becomes the expense's date.
     */
    fun showDatePickerDialog() {
        val date = viewModel.getExpenseDate()
        val dialog = DatePickerDialog.newInstance(
            { _, year, monthOfYear, dayOfMonth ->
                viewModel.updateDate(LocalDate.of(year, monthOfYear + 1, dayOfMonth))
            },
            date.year, date.monthValue - 1, date.dayOfMonth
        )
        dialog.setAccentColor(CompanyThemeHelper.getInstance().color)
        dialog.show(requireActivity().supportFragmentManager, "show_date_picker")
    }

    /**
     * deleteExpense runs only from the positive button. Cancelling just closes the dialog.
     */
    fun showDeleteAlert() {
        requireActivity().showAlertDialog(
            message = R.string.alert_delete_expense,
            positiveButton = R.string.label_delete,
            buttonColor = CompanyThemeHelper.getInstance().color,
            positiveButtonAction = { dialog, _ ->
                viewModel.deleteExpense()
                dialog.dismiss()
            },
            negativeButton = R.string.label_cancel
        )
    }
}
