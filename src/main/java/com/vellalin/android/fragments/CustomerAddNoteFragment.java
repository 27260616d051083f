/*
 * Lets the user write a note for either a customer or a site, whichever object the factory placed
 * in the arguments, and saves it locally. On Done, empty text is rejected with an alert; otherwise
 * a NoteData with a random UUID id and the current time is linked to its owner, cached through
 * NoteData.cacheNote, passed to the listener, and the screen closes. Back closes without saving.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.listeners.OnNoteAddedListener;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.SiteData;
import com.vellalin.android.utils.Utils;

import java.util.UUID;

import org.json.JSONObject;

public class CustomerAddNoteFragment extends BaseFragment implements
		View.OnClickListener {


	private LayoutInflater inflater;

	private CustomProgressDialog progressDialog;

	private EditText edtNote;

	private CustomerData customerData;

	private SiteData siteData;

	private boolean isCustomerMode;

	/**
	 * Must be set before Done is pressed, since doAddNewNote calls it directly.
	 */
	OnNoteAddedListener mListener;

	public static CustomerAddNoteFragment newInstance(CustomerData customerData) {
		CustomerAddNoteFragment fragment = new CustomerAddNoteFragment();

		Bundle b = new Bundle();
		b.putSerializable("customer_data", customerData);

		fragment.setArguments(b);

		return fragment;
	}

	public static CustomerAddNoteFragment newInstance(SiteData siteData) {
			CustomerAddNoteFragment fragment = new CustomerAddNoteFragment();

			Bundle b = new Bundle();
			b.putSerializable("site_data", siteData);

			fragment.setArguments(b);

			return fragment;
		}

	public void setOnNoteAddedListener(OnNoteAddedListener listener) {
		this.mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_note, container,
				false);
		this.inflater = inflater;
		customerData = (CustomerData) getArguments().getSerializable("customer_data");
		siteData = (SiteData) getArguments().getSerializable("site_data");
		// Each factory stores only one of the two objects, so this flag decides both which id and
		// which owner the note gets.
		isCustomerMode = customerData != null;

		initView(view);
		return view;
	}

	private void initView(View view) {
		edtNote = (EditText) view.findViewById(R.id.edtNote);

		view.findViewById(R.id.btnBack).setOnClickListener(this);
		view.findViewById(R.id.btnDone).setOnClickListener(this);

		applyTheme(view);
	}

	private void applyTheme(View view) {
		applyThemeColorFiltersOnImage(
				(ImageView) ((RelativeLayout) view.findViewById(R.id.btnBack))
						.getChildAt(0),
				(ImageView) ((RelativeLayout) view.findViewById(R.id.btnDone))
						.getChildAt(0));
	}

	private void doAddNewNote() {
		getActivity();
		String notes = edtNote.getText().toString();
		// Only an exactly empty string is rejected; text made only of spaces is accepted.
		if (notes.equals("")) {
			showAlertDialog(getActivity(), getString(R.string.error),
					getString(R.string.job_add_note_valid_msg));
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("content", notes);
				json.put("note_for_guid", isCustomerMode ? customerData.getId() : siteData.getId());
				//Build a local note, cache it and return to previous fragment
				NoteData note = new NoteData();
				note.setContent(notes);
				if (isCustomerMode) {
					note.setCustomer(customerData);
				} else {
					note.setSiteData(siteData);
				}
				//Create random Id
				note.setId(UUID.randomUUID().toString());
				note.setDate(Utils.getCurrentDateTime());
				if (isCustomerMode) {
					// The mode check picks the cacheNote overload matching the owner type.
					NoteData.cacheNote(note, customerData);
				} else {
					NoteData.cacheNote(note, siteData);
				}
				// The listener hears of the note before the fragment leaves.
				mListener.onNoteAdded(note);
				goBack();

			} catch (Exception e) {
				// Any exception skips the listener and goBack, leaving the screen open with the
				// typed text.
				dismissProgressDialog(progressDialog);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDone:
			doAddNewNote();
			break;

		case R.id.btnBack:
			goBack();
			break;
		}
	}
}
