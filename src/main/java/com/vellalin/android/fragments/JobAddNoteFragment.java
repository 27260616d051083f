/*
 * Shows a note editor for a job or a quote and turns the user's actions into add, edit or delete
 * operations. The factory methods store the target under "job_data", an optional existing note
 * under "note_data" and an optional "return_data" flag, and onCreateView reads them back. A
 * non-null note puts the screen in edit mode, which prefills the text and shows the delete button.
 * onSaveClick sends new notes to doAddNewNote and existing ones to doEditNote. New job notes are
 * cached and queued for background upload, while quote notes, edits and deletions are sent to the
 * server only when the device is connected; each successful path reports to the
 * OnNoteAddedListener and then calls goBack.
 */
package com.vellalin.android.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.segment.analytics.Analytics;
import com.vellalin.android.R;
import com.vellalin.android.databinding.FragmentAddNoteBinding;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.OnNoteAddedListener;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.services.UploadQueuedDataServices;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.UUID;

import org.json.JSONObject;

public class JobAddNoteFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Receives added, edited and deleted notes. It must be set through setOnJobNoteAddedListener
	 * before a save or delete finishes, because every path calls it directly.
	 */
	OnNoteAddedListener mListener;
	private EditText edtNote;
	private LayoutInflater inflater;
	private TextView txtTitle;
	private CustomProgressDialog progressDialog;
	private NoteData noteData;
	/**
	 * When true, a new note is handed straight to the listener with no caching, queuing or
	 * posting. It is false when the argument is absent, because Bundle.getBoolean returns false
	 * for a missing key.
	 */
	private boolean returnData;


	/**
	 * The job or quote that owns the note. Both JobData and QuoteData are stored under the same
	 * "job_data" key and read back as JobAndQuote.
	 */
	private JobAndQuote mainData;

	/**
	 * Add mode for a job note. With no "note_data", isEditMode is false, and with no "return_data"
	 * the job path caches and queues the note.
	 */
	public static JobAddNoteFragment newInstance(JobData jobData) {
		JobAddNoteFragment fragment = new JobAddNoteFragment();
		Bundle args = new Bundle();
		args.putSerializable("job_data", jobData);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Lets the caller pass returnData true to get the new note back without any local storage or
	 * network call.
	 */
	public static JobAddNoteFragment newInstance(JobData jobData, boolean returnData) {
		JobAddNoteFragment fragment = new JobAddNoteFragment();
		Bundle args = new Bundle();
		args.putSerializable("job_data", jobData);
		args.putBoolean("return_data", returnData);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Add mode for a quote note, which is posted to the server when connected.
	 */
	public static JobAddNoteFragment newInstance(QuoteData data) {
		JobAddNoteFragment fragment = new JobAddNoteFragment();
		Bundle args = new Bundle();
		args.putSerializable("job_data", data);
		fragment.setArguments(args);
		return fragment;
	}

	public static JobAddNoteFragment newInstance(QuoteData data, boolean returnData) {
		JobAddNoteFragment fragment = new JobAddNoteFragment();
		Bundle args = new Bundle();
		args.putSerializable("job_data", data);
		args.putBoolean("return_data", returnData);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Edit mode: the supplied note makes isEditMode true, so its content is prefilled and delete
	 * becomes available.
	 */
	public static JobAddNoteFragment newInstance(JobData jobData, NoteData noteData) {
		JobAddNoteFragment fragment = new JobAddNoteFragment();
		Bundle args = new Bundle();
		args.putSerializable("job_data", jobData);
		args.putSerializable("note_data", noteData);
		fragment.setArguments(args);
		return fragment;
	}

	public static JobAddNoteFragment newInstance(QuoteData data, NoteData noteData) {
		JobAddNoteFragment fragment = new JobAddNoteFragment();
		Bundle args = new Bundle();
		args.putSerializable("job_data", data);
		args.putSerializable("note_data", noteData);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnJobNoteAddedListener(OnNoteAddedListener l) {
		mListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentAddNoteBinding binding = FragmentAddNoteBinding.inflate(inflater, container, false);
		View view = binding.getRoot();
		// The binding gets this fragment. initView registers only btnBack with onClick, so the
		// save and delete actions do not arrive through onClick.
		binding.setFragment(this);
		this.inflater = inflater;
		// Arguments are read each time the view is created, so noteData and mainData are unset
		// until then.
		mainData = (JobAndQuote) getArguments().getSerializable("job_data");
		returnData = getArguments().getBoolean("return_data");
		noteData = (NoteData) getArguments().getSerializable("note_data");
		initView(view);
		txtTitle.setText(isEditMode() ? R.string.job_edit_note : R.string.job_add_note);
		if (isEditMode()) {
			edtNote.setText(noteData.getContent());
			view.findViewById(R.id.button_delete).setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the delete button's space in the layout when
			// adding.
			view.findViewById(R.id.button_delete).setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * Depends only on whether a "note_data" argument was supplied. Before onCreateView runs, this
	 * is false.
	 */
	public boolean isEditMode() {
		return (noteData != null);
	}

    private void initView(View view) {
        edtNote = (EditText) view.findViewById(R.id.edtNote);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		applyTheme(view);
    }

    /**
     * Assumes the first child of each button container is its icon. The casts fail if the layout
     * changes that order.
     */
    private void applyTheme(View view) {
		RelativeLayout btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
		ImageView ivBack = (ImageView) btnBack.getChildAt(0);
		RelativeLayout btnDone = (RelativeLayout) view.findViewById(R.id.btnDone);
		ImageView ivDone = (ImageView) btnDone.getChildAt(0);
		applyThemeColorFiltersOnImage(ivBack, ivDone);
	}

    public void onSaveClick() {
        if (!isEditMode()) {
            doAddNewNote();
        } else {
            doEditNote();
        }
    }

	/**
	 * Rejects empty text, then builds a NoteData with a random UUID and the current time. It then
	 * takes one of three routes: return the note to the listener, cache and queue a job note, or
	 * post a quote note.
	 */
	private void doAddNewNote() {
		Analytics.with(getActivity()).track("Add note");
		String strNote = edtNote.getText().toString();
		// Only an exactly empty string is rejected, so a note made only of spaces is accepted.
		if (strNote.equals("")) {
			showAlertDialog(getActivity(), getString(R.string.error),
					getString(R.string.job_add_note_valid_msg));
		} else {
			try {
				// The JSON body is built on every route but is sent only on the quote route.
				JSONObject json = new JSONObject();
				json.put("content", strNote);
				json.put("note_for_guid", mainData.getId());

				final NoteData data = new NoteData();
				data.setContent(strNote);
				if (mainData instanceof JobData) {
					data.setJob((JobData) mainData);
				}else if (mainData instanceof QuoteData) {
					data.setQuoteData((QuoteData) mainData);
				}
				// This client-side id belongs to the local note. On the quote route the listener
				// instead gets a NoteData built from the server response.
				data.setId(UUID.randomUUID().toString());
				data.setDate(Utils.getCurrentDateTime());
				if (returnData) {
					mListener.onNoteAdded(data);
					goBack();
				} else {
					if (mainData instanceof JobData) {
						// The note is stored locally and the upload service is started, so the
						// listener hears about it before any server call.
						NoteData.cacheNote(data, (JobData) mainData);
						mListener.onNoteAdded(data);
						UploadQueuedDataServices.startService(getActivity());
						goBack();
					} else if (mainData instanceof QuoteData) {
						// When offline, a quote note is neither sent nor cached, and the screen
						// stays open.
						if (Utils.isConnected(getActivity())) {
							progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
							RestClientUtils.post(getActivity(), getString(R.string.PATH_QUOTE_POST_NOTES), json, true,
									new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
															  Header[] headers, JSONObject response) {
											Log.i(getClass().getName(), "Job Add Note Response:" + response.toString());
											dismissProgressDialog(progressDialog);
											// The response is parsed into a new note, which is
											// then attached to the quote held in mainData.
											NoteData nData = new NoteData(response);
											nData.setQuoteData((QuoteData) mainData);
											// Any exception from the listener or goBack is caught
											// and ignored.
											try {
												mListener.onNoteAdded(nData);
												goBack();
											} catch (Exception e) {
											}
										}

										@Override
										public void onFailure(int statusCode,
															  Header[] headers, Throwable error,
															  JSONObject errorResponse) {

											Log.e(getClass().getName(),
													"Failed2, code:" + statusCode + ", response:" + errorResponse);

											// The progress dialog is dismissed and an error shown
											// only while the host activity is active; otherwise
											// the failure is only logged.
											if (isActivityActive()) {
												dismissProgressDialog(progressDialog);
												showErrorAlert(getActivity(), statusCode);
											}
										}

										@Override
										public void onFailure(int statusCode,
															  Header[] headers, String errorResponse, Throwable error) {

											Log.e(getClass().getName(),
													"Failed1, code:" + statusCode + ", response:" + errorResponse);

											if (isActivityActive()) {
												dismissProgressDialog(progressDialog);
												showErrorAlert(getActivity(), statusCode);
											}
										}

									});
						}

					}
				}

			} catch (Exception e) {
				// A JSON or runtime error ends the attempt and closes any progress dialog that is
				// already showing.
				dismissProgressDialog(progressDialog);
			}

		}
	}

	/**
	 * Sends the new text with the note's id to the update endpoint. The keys here are capitalised
	 * ("Content", "Id"), unlike the add payload.
	 */
	private void doEditNote() {
		String strNote = edtNote.getText().toString();
		if (strNote.equals("")) {
			showAlertDialog(getActivity(), getString(R.string.error),
					getString(R.string.job_add_note_valid_msg));
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("Content", strNote);
				json.put("Id", noteData.getId());
				// The in-memory note takes the new text before the request, so it keeps that text
				// even if the request fails or the device is offline.
				noteData.setContent(strNote);

				if (Utils.isConnected(getActivity())) {
					progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
					RestClientUtils.post(getActivity(), getString(R.string.PATH_UPDATE_OWN_NOTES), json, true,
							new JsonHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
													  Header[] headers, JSONObject response) {
									Log.i(getClass().getName(), "Job Edit Note Response:" + response.toString());
									dismissProgressDialog(progressDialog);
									try {
										// The listener receives the same noteData instance that
										// came in through the arguments, now carrying the edited
										// content.
										mListener.onNoteEdited(noteData);
										goBack();
									} catch (Exception e) {
									}
								}

								@Override
								public void onFailure(int statusCode,
													  Header[] headers, Throwable error,
													  JSONObject errorResponse) {

									Log.e(getClass().getName(),
											"Failed2, code:" + statusCode + ", response:" + errorResponse);

									if (isActivityActive()) {
										dismissProgressDialog(progressDialog);
										showErrorAlert(getActivity(), statusCode);
									}
								}

								@Override
								public void onFailure(int statusCode,
													  Header[] headers, String errorResponse, Throwable error) {

									Log.e(getClass().getName(),
											"Failed1, code:" + statusCode + ", response:" + errorResponse);

									if (isActivityActive()) {
										dismissProgressDialog(progressDialog);
										showErrorAlert(getActivity(), statusCode);
									}
								}

							});
				}

			} catch (Exception e) {
				dismissProgressDialog(progressDialog);
			}

		}
	}

	/**
	 * Asks for confirmation first. Only the positive button starts doDeleteNote; the negative
	 * button just dismisses the dialog.
	 */
	public void requestDeleteNote() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
		alertDialogBuilder.setMessage(getStringRes(R.string.job_note_delete_alert));
		alertDialogBuilder.setTitle(getStringRes(R.string.app_name));
		alertDialogBuilder.setPositiveButton(getStringRes(R.string.btn_label_delete), (dialog, which) -> {
			doDeleteNote();
		});
		alertDialogBuilder.setNegativeButton(getStringRes(R.string.btn_label_cancel), (dialog, which) -> dialog.dismiss());
		// AlertDialog.getButton returns the buttons only once the dialog is showing, so the theme
		// colours are applied in the show listener.
		final AlertDialog dialog = alertDialogBuilder.create();

		// Applying theme color when the dialog is shown
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button btnYes = dialog.getButton(AlertDialog.BUTTON_POSITIVE); //getting the positive button from the alertdialog
				Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE); //getting the negative button from the alertdialog
				CompanyThemeHelper.getInstance().applyOnTextColor(btnYes, btnCancel);
				dialog.show();
			}
		});
		dialog.show();
	}

	/**
	 * Builds the delete path by replacing "{id}" with the note's id, so a path ending in
	 * notes/{id} with id abc becomes notes/abc. Nothing is sent while offline.
	 */
	private void doDeleteNote() {
		try {
			if (Utils.isConnected(getActivity())) {
				progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
				RestClientUtils.delete(getActivity(),
						getString(R.string.PATH_DELETE_OWN_NOTES).replace("{id}", noteData.getId()), true,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.i(getClass().getName(), "Job Delete Note Response:" + response.toString());
								dismissProgressDialog(progressDialog);
								try {
									// On success the listener gets the note that was deleted, so
									// the caller can remove it from its own list.
									mListener.onNoteDeleted(noteData);
									goBack();
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable error,
									JSONObject errorResponse) {

								Log.e(getClass().getName(),
										"Failed2, code:" + statusCode + ", response:" + errorResponse);

								if (isActivityActive()) {
									dismissProgressDialog(progressDialog);
									showErrorAlert(getActivity(), statusCode);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String errorResponse, Throwable error) {

								Log.e(getClass().getName(),
										"Failed1, code:" + statusCode + ", response:" + errorResponse);

								if (isActivityActive()) {
									dismissProgressDialog(progressDialog);
									showErrorAlert(getActivity(), statusCode);
								}
							}

						});
			}

		} catch (Exception e) {
			dismissProgressDialog(progressDialog);
		}

	}

	/**
	 * Only btnBack is registered with this listener, so the back button is the only case handled
	 * here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			goBack();
			break;
		}
	}
}
