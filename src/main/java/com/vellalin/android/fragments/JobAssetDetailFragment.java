/*
 * Shows one document read-only. The factory stores the DocumentData in the fragment's arguments,
 * and onCreateView reads it back, binds the views and fills them with the document's file name,
 * image and description. The only action is the back button, which pops the fragment back stack.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.utils.ImageLoader;

@Deprecated
public class JobAssetDetailFragment extends BaseFragment implements View.OnClickListener {

    private DocumentData document;

    private TextView txtTitle;
    private ImageView imgView;
    private TextView txtDescription;

    /**
     * Use this factory rather than the constructor. The document travels in the arguments bundle
     * under "document_data", which onCreateView reads back, so it is still there when the system
     * recreates the fragment.
     */
    public static JobAssetDetailFragment newInstance(DocumentData document) {
        JobAssetDetailFragment fragment = new JobAssetDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("document_data", document);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_job_asset_detail, container, false);
        document = (DocumentData) getArguments().getSerializable("document_data");

        initView(rootView);
        updateUIs();

        return rootView;
    }

    private void initView(View rootView) {
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);

        imgView = (ImageView) rootView.findViewById(R.id.imgView);
        // The cast requires imgView's parent to be a LinearLayout. The image box gets the parent's
        // full width and a height of displayWidth, inherited from BaseFragment, which replaces the
        // height set in the layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgView.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = displayWidth;
        imgView.setLayoutParams(params);

        txtDescription = (TextView) rootView.findViewById(R.id.txtDescription);

        rootView.findViewById(R.id.btnBack).setOnClickListener(this);
    }

    private void updateUIs() {
        txtTitle.setText(document.getFileName());
        ImageLoader.getInstance().displayImage(document, imgView);
        txtDescription.setText(document.getFileDescription());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Popping the back stack returns to whatever screen added this fragment. There is
                // no check for unsaved state, since nothing here can be edited.
                getFragmentManager().popBackStack();
                break;
        }
    }
}
