/*
 * Shows and edits the notes and attached documents of either a customer or a site, depending on
 * which model the factory put into the arguments. onCreateView reads that model, and updateUIs
 * rebuilds both lists from it. Each add path (note, photos, signature, picked file) first changes
 * the model's note or document list and then calls updateUIs again. New documents are tagged with
 * their owner, cached through DocumentData.cacheDocument and handed to the upload service. Tapping
 * an image opens the gallery, while other file types are downloaded through FileLoader with a
 * progress dialog that shares the progressDialog field with photo uploads.
 */
package com.vellalin.android.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sangcomz.fishbun.util.ImageUtils;
import com.vellalin.android.R;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.OnDocumentAddedListener;
import com.vellalin.android.listeners.OnNoteAddedListener;
import com.vellalin.android.listeners.OnPhotoAddedListener;
import com.vellalin.android.listeners.OnSignatureCompleteListener;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.SiteData;
import com.vellalin.android.services.UploadQueuedDataServices;
import com.vellalin.android.utils.FileLoader;
import com.vellalin.android.utils.ImageLoader;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.ClickEffectImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and as the callback target for note, photo,
 * signature and document additions, so those results come back to this fragment.
 */
public class CustomerNotesAndAssetsFragment extends BaseFragment implements View.OnClickListener,
		OnNoteAddedListener, OnPhotoAddedListener, OnSignatureCompleteListener, OnDocumentAddedListener {

	/**
	 * Kept from onCreateView so updateUIs can inflate rows later, when it is called again from the
	 * add callbacks.
	 */
	private LayoutInflater inflater;
	private LinearLayout layoutNotes, layoutPhotos;
	private TextView txtTitle;

	private CustomerData customerData;
	private SiteData siteData;
	private CustomProgressDialog progressDialog;

	/**
	 * True when opened with a customer; false means the site model drives every list and owner
	 * tag.
	 */
	private boolean isCustomerMode;

	/**
	 * Permission map from the base fragment; only the viewing_invoices key is read here.
	 */
	private HashMap<String, Boolean> permissions;

	/**
	 * Together with the next field, converts document dates from the UTC format to the display
	 * format.
	 */
	private SimpleDateFormat documentDateFormat = new SimpleDateFormat(GlobalConstant.JOB_DOCUMENT_DATE_FORMAT);
	private SimpleDateFormat utcDateFormat = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);


	/**
	 * Only customer_data is set, so onCreateView finds a non-null customer and enters customer
	 * mode.
	 */
	public static CustomerNotesAndAssetsFragment newInstance(CustomerData customerData) {
		CustomerNotesAndAssetsFragment fragment = new CustomerNotesAndAssetsFragment();
		Bundle args = new Bundle();
		args.putSerializable("customer_data", customerData);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Only site_data is set, so customerData reads back null in onCreateView and the fragment runs
	 * in site mode.
	 */
	public static CustomerNotesAndAssetsFragment newInstance(SiteData siteData) {
		CustomerNotesAndAssetsFragment fragment = new CustomerNotesAndAssetsFragment();
		Bundle args = new Bundle();
		args.putSerializable("site_data", siteData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notes_and_assets, container, false);
		this.inflater = inflater;
		// Each factory sets only one key, so one of these two reads is null.
		customerData = (CustomerData) getArguments().getSerializable("customer_data");
		siteData = (SiteData) getArguments().getSerializable("site_data");

		isCustomerMode = customerData != null;
		// Loaded before updateUIs because the invoice filter in updateUIs reads it.
		permissions = getPermissionSettings();

		initView(view);
		updateUIs();

		checkForPermissions();

		return view;
	}

	private void initView(View view) {
		layoutNotes = (LinearLayout) view.findViewById(R.id.layoutNotes);
		layoutPhotos = (LinearLayout) view.findViewById(R.id.layoutPhotos);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);

		view.findViewById(R.id.btnBack).setOnClickListener(this);
		view.findViewById(R.id.btnAddNote).setOnClickListener(this);
		view.findViewById(R.id.btnTakePhoto).setOnClickListener(this);
		view.findViewById(R.id.btnAddSignature).setOnClickListener(this);
		view.findViewById(R.id.btnAddDocument).setOnClickListener(this);

		applyTheme(view);
	}

	private void applyTheme(View parent) {
		// Assumes both buttons are RelativeLayouts whose first child is the icon; any other layout
		// makes these casts throw ClassCastException.
		ImageView imgBack = (ImageView) ((RelativeLayout) parent.findViewById(R.id.btnBack)).getChildAt(0);
		ImageView imgAddNote = (ImageView) ((RelativeLayout) parent.findViewById(R.id.btnAddNote)).getChildAt(0);
		applyThemeColorFiltersOnImage(imgBack, imgAddNote);
	}

	/**
	 * Rebuilds both lists from scratch; the removeAllViews call before each pass keeps repeated
	 * calls from duplicating rows.
	 */
	private void updateUIs() {
		if (isCustomerMode) {
			txtTitle.setText(R.string.customer_notes_and_assets_title);
		} else {
			txtTitle.setText(R.string.site_files_notes);
		}

		// Add Notes
		layoutNotes.removeAllViews();

		List<NoteData> listNotes;
		if (isCustomerMode) {
			listNotes = customerData.getNotes();
		} else {
			listNotes = siteData.getNotes();
		}

		// Sorts the model's own list in place by comparing the formatted date strings, so the
		// order follows the text of those strings rather than parsed times.
		Collections.sort(listNotes, (data1, data2) -> data1.getFormattedDate().compareTo(data2.getFormattedDate()));

		for (int i=0; i<listNotes.size(); i++) {
			NoteData noteData = listNotes.get(i);
			View item = inflater.inflate(R.layout.view_note_list_detailed_item, null);

			TextView txtDateTime = (TextView) item.findViewById(R.id.txtDateTime);
			TextView txtCreatorName = (TextView) item.findViewById(R.id.txtWriterName);
			TextView txtNoteContent = (TextView) item.findViewById(R.id.txtNoteContent);

			txtDateTime.setText(noteData.getFormattedDate());
			// Notes without a creator are attributed to "You".
			if (noteData.getCreator() != null)
				txtCreatorName.setText(getString(R.string.job_note_creator_name, noteData.getCreator().getName()));
			else
				txtCreatorName.setText(getString(R.string.job_note_creator_name, "You"));
			txtNoteContent.setText(noteData.getContent());

			layoutNotes.addView(item);
		}

		// Add Photos
		layoutPhotos.removeAllViews();

		List<DocumentData> listDocuments = null;
		if (isCustomerMode) {
			listDocuments = customerData.getDocuments();
		} else {
			listDocuments = siteData.getDocuments();
		}

		for (int i=0; i<listDocuments.size(); i++) {
			DocumentData data = listDocuments.get(i);
			View photoItem = inflater.inflate(R.layout.view_document_list_item, null);
			ClickEffectImageView imgPhoto = (ClickEffectImageView) photoItem.findViewById(R.id.imageDocument);
			TextView txtFileName = (TextView) photoItem.findViewById(R.id.txtDocumentName);
			TextView txtFileInfo = (TextView) photoItem.findViewById(R.id.txtDocumentDetails);
			TextView txtUpdateDate = (TextView) photoItem.findViewById(R.id.txtDocumentDate);

			txtFileName.setText(data.getFileDescription());
			txtFileInfo.setText(data.getFileName());
			// If the date does not parse, the stack trace is printed and the date label keeps its
			// layout text; the row is still shown.
			try {
				txtUpdateDate.setText(String.format("Last updated %s", documentDateFormat.format(
						utcDateFormat.parse(data.getDate()))));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The row is inflated and filled before this check, but a skipped invoice is never
			// added to layoutPhotos. Invoices are hidden only when the key exists and is false; a
			// missing key shows them.
			if (permissions.containsKey("viewing_invoices") && !permissions.get("viewing_invoices") && data.isInvoice())
				continue;

			imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

			layoutPhotos.addView(photoItem);
			imgPhoto.setId(R.id.ASSET_ID);

			// The tag is the position in the full document list, skipped invoices included, which
			// matches the list handed to GalleryActivity. With a hidden invoice at index 0, the
			// first visible image gets tag 1.
			photoItem.setTag((Integer) i);
			// Type 1 loads the real image; types 2 to 6 get fixed file-type icons; any other value
			// keeps the layout's default image.
			if (data.getDocumentType() == 1) {
				ImageLoader.getInstance().displayImage(data, imgPhoto);
			} else if (data.getDocumentType() == 4) {
				imgPhoto.setImageResource(R.drawable.img_filetype_default_powerpoint);
			} else if (data.getDocumentType() == 2) {
				imgPhoto.setImageResource(R.drawable.img_filetype_default_excel);
			} else if (data.getDocumentType() == 6) {
				imgPhoto.setImageResource(R.drawable.img_filetype_default_word);
			} else if (data.getDocumentType() == 3) {
				imgPhoto.setImageResource(R.drawable.img_filetype_default_pdf);
			} else if (data.getDocumentType() == 5) {
				imgPhoto.setImageResource(R.drawable.img_filetype_default_text_other);
			}
			// For images, the whole document list is passed together with this row's tag as the
			// starting index.
			photoItem.setOnClickListener( v -> {
				if (data.getDocumentType() == 1) {
					GalleryActivity.startActivity(getActivity(), isCustomerMode ? customerData.getDocuments() : siteData.getDocuments(), (Integer) v.getTag());
				} else {
					// haveWritePermission is not declared in this class; without it, non-image
					// files are not downloaded and an alert is shown instead.
					if (haveWritePermission) {
						FileLoader.getInstance(getActivity()).setListener(fileListener).loadFile(data);
					} else {
						showAlertDialog(getActivity(), getStringRes(R.string.app_name), getStringRes(R.string.error_write_permission_required));
					}
				}
			});
		}
	}

	/**
	 * The note editor is added over this fragment in the same container and pushed onto the back
	 * stack, so Back removes it. This fragment is set as its listener so onNoteAdded can refresh
	 * the list.
	 */
	private void goToAddNoteFragment() {
		CustomerAddNoteFragment fragment;
		if (isCustomerMode)
			fragment = CustomerAddNoteFragment.newInstance(customerData);
		else
			fragment = CustomerAddNoteFragment.newInstance(siteData);
		fragment.setOnNoteAddedListener(this);
		getFragmentManager().beginTransaction()
							.addToBackStack("customer_add_note")
							.add(((ViewGroup)getView().getParent()).getId(), fragment, "customer_add_note")
							.commit();
	}

	private void goToSignaturePad() {
		// Uses the site name whenever siteData is present, otherwise the customer's name.
		String title = String.format(getString(R.string.job_signature_title), siteData == null ? customerData.getName() : siteData.getName());
		((MainActivity)getActivity()).goToSignaturePad(title);
	}

	@Override
	public void onNoteAdded(NoteData noteData) {
		if (isCustomerMode) {
			// Copies the notes into a new list and stores that, so the model receives a fresh list
			// instead of having its existing one appended in place.
			List<NoteData> noteDataList = new ArrayList<>(customerData.getNotes());
			noteDataList.add(noteData);
			customerData.setNotes(noteDataList);
		} else {
			List<NoteData> noteDataList = new ArrayList<>(siteData.getNotes());
			noteDataList.add(noteData);
			siteData.setNotes(noteDataList);
		}
		updateUIs();
	}

	@Override
	public void onNoteDeleted(NoteData noteData) {

	}

	@Override
	public void onNoteEdited(NoteData noteData) {

	}

	@Override
	public void onPhotoAdded(DocumentData photoData) {
		// Same copy-then-replace pattern as onNoteAdded; no caching or upload happens on this
		// path, only the display update.
		if (isCustomerMode) {
			List<DocumentData> documentList = new ArrayList<>(customerData.getDocuments());
			documentList.add(photoData);
			customerData.setDocuments(documentList);
		} else {
			List<DocumentData> documentList = new ArrayList<>(siteData.getDocuments());
			documentList.add(photoData);
			siteData.setDocuments(documentList);
		}
		updateUIs();
	}

	@Override
	public void onPhotosAdded(ArrayList<DocumentData> photos) {
		// A batch goes through compression and caching in uploadAssets before it is displayed.
		uploadAssets(photos);
	}

	@Override
	public void onPhotosSelected(ArrayList<String> mSelectedPhoto) {
		// The selected paths go straight to the gallery preview; nothing is added to the model
		// here.
		GalleryActivity.startActivity(getContext(), mSelectedPhoto);
	}

	private void selectPhoto() {
		String[] items = {getString(R.string.choose_from_gallery), getString(R.string.take_a_photo)};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      	// Index 0 is the first item (gallery) and index 1 the camera; both are routed to
      	// MainActivity, which runs the pickers.
      	builder.setItems(items, (dialogInterface, i) -> {
		  if(haveWritePermission) {
			  if (i == 0) {
				  ((MainActivity) getActivity()).doChoosePhoto();
			  } else if(i == 1){
				  ((MainActivity) getActivity()).doTakePhoto();
			  }
		  }else{
			  showAlertDialog(getActivity(), "Permission Required", getString(R.string.error_write_permission_required));
		  }
		});
		builder.show();
	}

	@Override
	public void onSignatureCompleted(DocumentData photoData, String filePath) {
		// Customer mode tags the document with belongsTo 12 and site mode with 13, the same values
		// uploadAssets and onDocumentSelected use.
		if (isCustomerMode) {
			photoData.setCustomer(customerData);
			photoData.setBelongsTo(12);
			DocumentData.cacheDocument(photoData, customerData);
		} else {
			photoData.setSiteData(siteData);
			photoData.setBelongsTo(13);
			DocumentData.cacheDocument(photoData, siteData);
		}

		// The service is started after caching, so the queued document is already there when it
		// runs.
		UploadQueuedDataServices.startService(getContext());
		List<DocumentData> listDocument;
		if (isCustomerMode) {
			listDocument = customerData.getDocuments();
		} else {
			listDocument = siteData.getDocuments();
		}
		// Appends to the list returned by the getter, so that list must accept add; setDocuments
		// then stores the same list.
		listDocument.add(photoData);
		if (isCustomerMode) {
			customerData.setDocuments(listDocument);
		} else {
			siteData.setDocuments(listDocument);
		}

		updateUIs();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnBack:
				getFragmentManager().popBackStack();
				break;
			case R.id.btnAddNote:
				goToAddNoteFragment();
				break;
			case R.id.btnAddSignature:
				goToSignaturePad();
				break;
			case R.id.btnAddDocument:
				((MainActivity)getActivity()).pickFile();
				break;
			case R.id.btnTakePhoto: {
				selectPhoto();
				break;
			}
		}
	}

	private void uploadAssets(ArrayList<DocumentData> docs) {
		// The application context is captured up front so the service can still be started if the
		// fragment is detached by the time the task finishes.
		final Context appContext = getActivity().getApplicationContext();
		new AsyncTask<Void, Void, ArrayList<DocumentData>>() {
			@Override
			protected ArrayList<DocumentData> doInBackground(Void... voids) {
				// Runs on a worker thread: compresses each image at its local path, then tags and
				// caches it. The model's list is not touched until onPostExecute runs on the main
				// thread.
				for (DocumentData data : docs) {
					File imageFile = new File(ImageUtils.compressImage(data.getLocalFileUrl(), Utils.verifyPath(data.getLocalFileUrl())));

					if (isCustomerMode) {
						data.setCustomer(customerData);
						data.setBelongsTo(12);
					} else {
						data.setSiteData(siteData);
						data.setBelongsTo(13);
					}
					if (isCustomerMode) {
						DocumentData.cacheDocument(data, customerData);
					} else {
						DocumentData.cacheDocument(data, siteData);
					}
				}

				return docs;
			}

			@Override
			protected void onPreExecute() {
				// Shown on the main thread before the work starts; onPostExecute dismisses this
				// same field.
				progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
			}

			@Override
			protected void onPostExecute(ArrayList<DocumentData> photoData) {
				dismissProgressDialog(progressDialog);

				List<DocumentData> listDocument;
				if (isCustomerMode) {
					listDocument = customerData.getDocuments();
				} else {
					listDocument = siteData.getDocuments();
				}
				listDocument.addAll(photoData);
				if (isCustomerMode) {
					customerData.setDocuments(listDocument);
				} else {
					siteData.setDocuments(listDocument);
				}

				// Skips the redraw if the fragment is no longer attached, but the documents are
				// still added to the model and the upload is still started.
				if (getActivity() != null)
					updateUIs();
				UploadQueuedDataServices.startService(appContext);
			}
		}.execute();
	}

	@Override
	public void onDocumentSelected(DocumentData documentData) {
		// Uses the same owner tagging and caching as signature documents.
		if (isCustomerMode) {
			documentData.setCustomer(customerData);
			documentData.setBelongsTo(12);
			DocumentData.cacheDocument(documentData, customerData);
		} else {
			documentData.setSiteData(siteData);
			documentData.setBelongsTo(13);
			DocumentData.cacheDocument(documentData, siteData);
		}

		// The document is then appended to the model's list and cached again before the list is
		// stored back.
		List<DocumentData> listDocument;
		if (isCustomerMode) {
			listDocument = customerData.getDocuments();
			listDocument.add(documentData);
			DocumentData.cacheDocument(documentData, customerData);
			customerData.setDocuments(listDocument);
		} else {
			listDocument = siteData.getDocuments();
			listDocument.add(documentData);
			DocumentData.cacheDocument(documentData, siteData);
			siteData.setDocuments(listDocument);
		}

		if (getActivity() != null)
			updateUIs();
		UploadQueuedDataServices.startService(getActivity());
	}

	/**
	 * Drives the progress dialog while a non-image file downloads, then opens the file.
	 */
	private FileLoader.FileProgressListener fileListener = new FileLoader.FileProgressListener() {
		@Override
		public void onStart() {
			// Passing null creates a new dialog for each download and replaces the shared field's
			// reference.
			progressDialog = showProgressDialog(null, getString(R.string.please_wait));
			progressDialog.setDownloadProgress(0);
		}

		@Override
		public void onComplete(DocumentData url) {
			dismissProgressDialog(progressDialog);
			// Fills in only a missing customer; in site mode customerData is null, so the customer
			// stays null.
			if (url.getCustomer() == null) {
				url.setCustomer(customerData);
			}
			FileLoader.getInstance(getActivity()).openFile(url);
		}

		@Override
		public void onProgress(int progress) {
			// Relies on onStart having run first, since onStart creates the dialog.
			progressDialog.setDownloadProgress(progress);
		}

		@Override
		public void onFailure(String message) {
			// The failure message is shown in an alert titled with the app name.
			dismissProgressDialog(progressDialog);
			showAlertDialog(getActivity(), getStringRes(R.string.app_name), message);
		}
	};

}
