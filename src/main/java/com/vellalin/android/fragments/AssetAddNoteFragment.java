/*
 * Lets the user type a note for one asset and post it. newInstance stores the asset under
 * "asset_data" and onCreateView reads it back. Done validates the text, checks connectivity and
 * posts Note, AssetId and IsInternal set to false. The note the server returns, or a locally built
 * one when a 200 reply can't be read as a JSON object, goes to the listener, after which the
 * screen closes. Back only closes it.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.segment.analytics.Analytics;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.listeners.OnAssetNoteAddedListener;
import com.vellalin.android.models.AssetNotesData;
import com.vellalin.android.models.AssetsData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class AssetAddNoteFragment extends BaseFragment implements View.OnClickListener {

	private EditText edtNote;
	private CustomProgressDialog progressDialog;
    /**
     * Set by the caller before Done; each call to it sits in a try whose catch is empty, so if
     * that call throws, goBack is skipped too.
     */
    OnAssetNoteAddedListener mListener;
    private AssetsData assetsData;
    private LayoutInflater inflater;

    public static AssetAddNoteFragment newInstance(AssetsData asset) {
  	  Bundle args = new Bundle();
        AssetAddNoteFragment fragment = new AssetAddNoteFragment();
        args.putSerializable("asset_data", asset);
        fragment.setArguments(args);  
		return fragment;
  }
    public void setOnAssetNoteAddedListener(OnAssetNoteAddedListener listener) {
        mListener = listener;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_note, container, false);
        this.inflater = inflater;

        // Depends on the arguments set by newInstance; getArguments returns null for an instance
        // that was never given arguments.
        assetsData = (AssetsData) getArguments().getSerializable("asset_data");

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
		// Each button must be a RelativeLayout whose first child is an ImageView, or these casts
		// throw.
		ImageView imageBack = (ImageView) ((RelativeLayout)view.findViewById(R.id.btnBack)).getChildAt(0);
		ImageView imageBtnDone = (ImageView) ((RelativeLayout)view.findViewById(R.id.btnDone)).getChildAt(0);
		applyThemeColorFiltersOnImage(imageBack, imageBtnDone);



	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			goBack();
			break;
		case R.id.btnDone:
			doAddNewNote();
			break;
		}
		
	}

	private void doAddNewNote() {
		// The event is tracked before validation, so taps with an empty note are counted too.
		Analytics.with(getActivity()).track("Add note");

		final String strNote = edtNote.getText().toString();
		// An empty note stops here with an alert and no request.
		if(strNote.equals("")){

			showAlertDialog(getActivity(), getString(R.string.error),getString(R.string.job_add_note_valid_msg));
			return;
		}
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("Note", strNote);
            requestParams.put("AssetId", assetsData.getId());
            requestParams.put("IsInternal", false);
            // Built before the request as a fallback, and used only when a 200 reply lands in the
            // text failure handler.
            AssetNotesData assetNotesData = new AssetNotesData();
            assetNotesData.setNote(strNote);
            assetNotesData.setId(1);
            assetNotesData.setCreationDate(Utils.getCurrentDateTime());
            // When offline, an alert is shown and neither the request nor the progress dialog is
            // started.
            if(Utils.isConnected(getActivity())) {
                progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
                RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_ASSET_NOTES),  requestParams, true, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        Log.i(getClass().getName(), "Asset Add Note Response:" + response.toString());
                        dismissProgressDialog(progressDialog);
                        Gson gson = new Gson();
                        // Gson fills an AssetNotesData from the reply's JSON fields by name.
                        AssetNotesData temp = gson.fromJson(response.toString(), AssetNotesData.class);
                        try{
                            mListener.onNoteAdded(temp);
                            goBack();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                        // The dialog and alert are touched only while the activity is active;
                        // otherwise the failure is only logged.
                        if (isActivityActive()) {
                            dismissProgressDialog(progressDialog);
                            showErrorAlert(getActivity(), statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                        if (isActivityActive()) {
                            dismissProgressDialog(progressDialog);
                            // Reached with 200 when the reply body couldn't be parsed as a JSON
                            // object; this is taken as success and the local note is reported.
                            if (statusCode == 200) {
                                try{
                                    mListener.onNoteAdded(assetNotesData);
                                    goBack();
                                }
                                catch (Exception e)
                                {

                                }
                            } else {
                                showErrorAlert(getActivity(), statusCode);
                            }
                        }
                    }
                });
            }else{
                showAlertDialog(R.string.error_server_unavailable);
            }

        } catch (Exception e) {
            dismissProgressDialog(progressDialog);
        }




	}
 
	
}
