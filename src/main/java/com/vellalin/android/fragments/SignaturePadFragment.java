/*
 * Shows a title and a signature pad with Clear and Save buttons. The title travels in the fragment
 * arguments; onCreateView shows it, and saveSignature reuses it as the document description. On
 * Save, an empty pad or a failed write shows an alert and keeps the screen open. Otherwise goBack
 * runs first and the optional listener is called afterwards.
 */
package com.vellalin.android.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.OnSignatureCompleteListener;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.SignatureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The screen to sign on (MainActivity.goToSignaturePad). Save writes the signature as a JPEG and
 * hands it, as a new local image document whose name holds "signature", to the
 * OnSignatureCompleteListener after leaving.
 */
public class SignaturePadFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key for the title, read both in onCreateView and in saveSignature.
     */
    private static final String KEY_TITLE = "title";

    /**
     * Set in onCreateView; onClick relies on it, so it only works once the view exists.
     */
    private SignatureView signatureView;
    /**
     * May stay null; onClick checks it before notifying.
     */
    private OnSignatureCompleteListener listener;

    public static SignaturePadFragment newInstance(String title) {
        SignaturePadFragment fragment = new SignaturePadFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSignatureCompleteListener(OnSignatureCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_signature_pad, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(getArguments().getString(KEY_TITLE));
        signatureView = (SignatureView) view.findViewById(R.id.signatureView);
        view.findViewById(R.id.btnClear).setOnClickListener(this);
        view.findViewById(R.id.btnSave).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnClear) {
            signatureView.clear();
        } else if (view.getId() == R.id.btnSave) {
            // Keeps a blank pad from producing an empty image document.
            if (signatureView.isEmpty()) {
                showAlertDialog(getString(R.string.files_signature_hint));
                return;
            }
            DocumentData signature = saveSignature();
            // Null here means the JPEG could not be written.
            if (signature == null) {
                showAlertDialog(getString(R.string.error_bad_thing));
                return;
            }
            // Leaves the screen before notifying, so the listener runs after the pad is gone.
            goBack();
            if (listener != null) {
                // The path is passed both inside the document and as the second argument.
                listener.onSignatureCompleted(signature, signature.getLocalFileUrl());
            }
        }
    }

    private DocumentData saveSignature() {
        // The millisecond timestamp gives a new name, such as signature-123.jpg, for each save
        // made in a different millisecond.
        File file = new File(GlobalConstant.getTempDirpath(), "signature-" + System.currentTimeMillis() + ".jpg");
        // Creates the temp directory if it is missing; if that fails, the FileOutputStream below
        // throws and the method returns null.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 out of 100.
            signatureView.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        DocumentData signature = new DocumentData();
        // A random UUID serves as the id, because no server id exists for a local file.
        signature.setId(UUID.randomUUID().toString());
        signature.setLocalFileUrl(file.getAbsolutePath());
        signature.setFileName(file.getName());
        signature.setFileDescription(getArguments().getString(KEY_TITLE));
        signature.setFileType(DocumentData.ASSET_TYPE_IMAGE_JPG);
        // Read after the stream is closed, so the length counts every byte written.
        signature.setFileLength(file.length());
        signature.setDate(Utils.getCurrentDateTime());
        signature.setLocal(true);
        return signature;
    }
}
