/*
 * Previews a captured image for a job, takes a comment and uploads the image as base64 inside a
 * JSON body. The image path comes from setImagePath, or from the shared crop temp file if none was
 * set. On Done, uploadAsset compresses and encodes the image, then writes a DocumentData and an
 * offline queue entry through ORMLite on an IO thread. When connected it posts the image and, on
 * success, deletes the matching queue entries. When offline, the locally built document goes to
 * the OnPhotoAddedListener at once.
 */
package com.vellalin.android.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sangcomz.fishbun.util.ImageUtils;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.OnPhotoAddedListener;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.sql.SQLException;
import java.util.UUID;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class JobAddPhotoFragment extends BaseFragment implements
		View.OnClickListener {

	private OnPhotoAddedListener mListener;
	private ImageView imgView;
	private EditText edtComment;
	private LayoutInflater inflater;
	private String imagePath;
	private CustomProgressDialog progressDialog;
	private JobData jobData;

	public static JobAddPhotoFragment newInstance(JobData jobData) {
		JobAddPhotoFragment fragment = new JobAddPhotoFragment();
		Bundle args = new Bundle();
		args.putSerializable("job_data", jobData);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must be called before the view is created, because updateUIs reads the path only once and
	 * falls back to the crop temp file when it is null.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setOnJobPhotoAddedListener(OnPhotoAddedListener l) {
		mListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.deprecated_fragment_job_add_photo, container, false);
		this.inflater = inflater;
		jobData = (JobData) getArguments().getSerializable("job_data");
		initView(view);
		updateUIs();
		return view;
	}

	private void initView(View view) {
		imgView = (ImageView) view.findViewById(R.id.imgView);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView
				.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The height is set to displayWidth and the width fills the parent, so on a full-width
		// layout the preview is square, for example 1080 by 1080.
		params.height = displayWidth;
		imgView.setLayoutParams(params);

		edtComment = (EditText) view.findViewById(R.id.edtComment);

		view.findViewById(R.id.btnBack).setOnClickListener(this);
		view.findViewById(R.id.btnDone).setOnClickListener(this);
	}

	private void updateUIs() {
		if (imagePath == null)
			imagePath = GlobalConstant.getCropTempFilePath();
		Bitmap bitmap = Utils.getSafeDecodeBitmap(imagePath, 0);
		imgView.setImageBitmap(bitmap);
	}

	private void uploadAsset() {
		String description = edtComment.getText().toString();
		try {
			// The same path is passed as both arguments to compressImage. The file at the returned
			// path is the one that gets encoded and named.
			File file = new File(ImageUtils.compressImage(imagePath, imagePath));
			String base64 = Utils.encodeTobase64(file);
			JSONObject json = new JSONObject();
			json.put("description", description);
			json.put("image_file_name", "asset.jpg");
			json.put("content_type", "image/jpeg");
			json.put("image_base_64", base64);
			// content_length is the length of the encoded string, not the size of the image file.
			json.put("content_length", base64.length());
			json.put("image_for_guid", jobData.getId());

			final DocumentData data = new DocumentData();
			data.setFileUrl(imagePath);
			data.setFileName(file.getName());
			data.setFileDescription(description);
			data.setFileLength(base64.length());
			data.setFileType("image/jpeg");
			data.setJob(jobData);
			data.setId(UUID.randomUUID().toString());
			// The document and a queue entry are written before any network call, so the photo is
			// kept locally whether or not the upload happens.
			cacheLocaly(jobData.getId(), data);

			if (Utils.isConnected(getActivity())) {
				progressDialog = showProgressDialog(progressDialog,
						getString(R.string.please_wait));
				RestClientUtils.post(getActivity(),
						getString(R.string.PATH_POST_JOB_IMAGE), json, true,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.i(getClass().getName(),
										"Job Add Photo Response:"
												+ response.toString());
								dismissProgressDialog(progressDialog);
								// Deletes every queue entry whose foreignId is this job and whose
								// entityId is 4, not only the entry created for this upload. The
								// DocumentData row is left in place.
								removeFromCache(jobData.getId());
								// The listener gets the document parsed from the server response,
								// not the local one with the random UUID.
								DocumentData doc = new DocumentData(response);
								mListener.onPhotoAdded(doc);
								goBack();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable error,
									JSONObject errorResponse) {

								Log.e(getClass().getName(), "Failed2, code:"
										+ statusCode + ", response:"
										+ errorResponse);

								if (isActivityActive()) {
									dismissProgressDialog(progressDialog);
									showErrorAlert(getActivity(), statusCode);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String errorResponse,
									Throwable error) {

								Log.e(getClass().getName(), "Failed1, code:"
										+ statusCode + ", response:"
										+ errorResponse);

								if (isActivityActive()) {
									dismissProgressDialog(progressDialog);
									showErrorAlert(getActivity(), statusCode);
								}
							}

						});
			} else {
				// While offline, the listener receives the local document, whose file URL is the
				// on-disk image path.
				mListener.onPhotoAdded(data);
				goBack();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * defer postpones both inserts until subscribe, and they run on an IO thread. uploadAsset does
	 * not wait for them, and a SQLException is only printed.
	 */
	private void cacheLocaly(final String jobId, final DocumentData data) {
		Observable.defer(() -> {
			final Dao<DocumentData, String> dao = WorkforceApp.getDBHelper().getDocumentDataDao();
			final Dao<OfflineQueueData, String> dao2 = WorkforceApp.getDBHelper().getOfflineQueueDao();
			OfflineQueueData data2 = new OfflineQueueData();
			data2.setForeignId(jobId);
			// This entity id must match the value removeFromCache filters on, or the entry would
			// never be removed.
			data2.setEntityId(4);
			try {
				// ORMLite's createIfNotExists skips the insert when a row with the same id already
				// exists.
				dao.createIfNotExists(data);
				dao2.createIfNotExists(data2);
			} catch (SQLException e) {
				e.printStackTrace();
				return Observable.error(e);
			}
			return Observable.just(true);
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

		}, Throwable::printStackTrace);
	}

	/**
	 * Runs the delete on an IO thread, filtering on the same foreignId and entityId 4 pair that
	 * cacheLocaly writes.
	 */
	private void removeFromCache(final String jobId) {
		Observable.defer(() -> {
			final Dao<OfflineQueueData, String> dao2 = WorkforceApp.getDBHelper().getOfflineQueueDao();
			DeleteBuilder<OfflineQueueData, String> deleteBuilder = dao2.deleteBuilder();
			Where<OfflineQueueData, String> where = deleteBuilder.where();
			try {
				where.eq("foreignId", jobId).and().eq("entityId", 4);
				dao2.delete(deleteBuilder.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
				return Observable.error(e);
			}
			return Observable.just(true);
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {}
				, Throwable::printStackTrace);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:

			goBack();
			break;

		case R.id.btnDone:

			uploadAsset();
			break;
		}
	}

}
