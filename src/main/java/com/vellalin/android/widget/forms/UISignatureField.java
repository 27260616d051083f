/*
 * A form field that shows either an add-signature placeholder or a captured signature image with
 * the signer's name. setValues sets the title, the required marker and the tap handlers, and shows
 * a stored signature if a path is given. Tapping the placeholder or the image marks this field as
 * the fragment's last selected signature field and asks the hosting activity to open the signature
 * pad. When onSignatureCompleted is called, the field switches to the signature view and records
 * the local file path, which getAnswer then returns as the field's answer.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.listeners.OnSignatureCompleteListener;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.utils.ImageLoader;

import java.lang.ref.WeakReference;

public class UISignatureField extends UIBaseField implements OnSignatureCompleteListener {
    private View mIconRequired;
    private boolean isRequired;
    private TextView mTvTitle;
    private Context mContext;
    private LinearLayout signatureContainer;
    private ImageView ivSignature;
    private ImageView ivPlaceHolder;
    private TextView tvSignatureOwnerName;
    private TextView tvSignatureDate;
    private String mSignaturePath;
    private RelativeLayout signaturePlaceholder;
    /**
     * A weak reference does not keep the fragment alive, so goToSignaturePad has to check it for
     * null before use.
     */
    private WeakReference<FormSectionFragment> fragmentWeakReference;
    private String mSignatureName;

    public UISignatureField(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UISignatureField(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public UISignatureField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public String getmSignatureName() {
        return mSignatureName;
    }

    /**
     * An optional field always passes. A required field passes only once a path has been recorded,
     * because getAnswer turns a null path into "".
     */
    public boolean isRequiredValid() {
        if (isRequired) {
            return !getAnswer().equalsIgnoreCase("");
        } else {
            return true;
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public boolean isValid() {
        // Unlike isRequiredValid, this ignores isRequired and only asks whether a signature path
        // is present.
        return !getAnswer().equalsIgnoreCase("");
    }

    @Override
    public boolean isRequired() {
        return isRequired;
    }

    /**
     * The field starts in the placeholder state: the add button is visible and the image, name and
     * date container is hidden until a path or a completed signature arrives.
     */
    private void init() {
        View view = inflate(mContext, R.layout.ui_signature_field, this);
        signaturePlaceholder = view.findViewById(R.id.rl_signature_placeholder);
        mTvTitle = view.findViewById(R.id.tv_title);
        mIconRequired = view.findViewById(R.id.icon_required);
        ivPlaceHolder = view.findViewById(R.id.btnAddSignature);
        signatureContainer = view.findViewById(R.id.ll_signature_container);
        ivSignature = view.findViewById(R.id.iv_signature);
        tvSignatureOwnerName = view.findViewById(R.id.tv_signature_owner_name);
        tvSignatureDate = view.findViewById(R.id.tv_signature_date);
        signaturePlaceholder.setVisibility(VISIBLE);
        signatureContainer.setVisibility(GONE);
    }

    /**
     * The tap listeners use the fragment argument directly, while goToSignaturePad reaches the
     * activity through the weak reference.
     */
    public void setValues(String title, String path, String ownerName, final FormSectionFragment fragment, boolean hasChanged, boolean isRequired) {
        this.isRequired = isRequired;
        fragmentWeakReference = new WeakReference<>(fragment);
        // The hasChanged flag can only set isValueChanged to true; passing false leaves any
        // earlier change mark in place.
        if (hasChanged) {
            isValueChanged = true;
        }
        if (mIconRequired != null) {
            mIconRequired.setVisibility(isRequired ? VISIBLE : GONE);
        }
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        if (ivPlaceHolder != null) {
            ivPlaceHolder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Registering this field with the fragment before opening the pad lets the
                    // fragment hold on to the field that was tapped.
                    fragment.setLastSelectedSignatureField(UISignatureField.this);
                    goToSignaturePad();
                }
            });
        }

        if (ivSignature != null) {
            ivSignature.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.setLastSelectedSignatureField(UISignatureField.this);
                    goToSignaturePad();
                }
            });
        }
        // A null or blank path leaves the current visibility alone, so a fresh field keeps showing
        // the placeholder.
        if (path != null && !path.trim().isEmpty()) {
            signaturePlaceholder.setVisibility(GONE);
            signatureContainer.setVisibility(VISIBLE);
            mSignaturePath = path;
            if (!mSignaturePath.startsWith("http")) {
                path = String.format("file://%s", Uri.decode(path));
            }
            ImageLoader.getInstance().displayImage(path, ivSignature);
        }
        // The owner name is set even when no path is given. The date view is only filled by
        // onSignatureCompleted.
        tvSignatureOwnerName.setText(ownerName);
    }

    /**
     * The field's title text is passed to the activity as the signature title. The cast assumes
     * the fragment is hosted by MainActivity. If the fragment has already been collected, the tap
     * does nothing.
     */
    private void goToSignaturePad() {
        String signatureTitle = mTvTitle.getText().toString();
        if (fragmentWeakReference.get() != null) {
            ((MainActivity) fragmentWeakReference.get().getActivity()).goToSignaturePadForForm(signatureTitle);
        }
    }

    @Override
    public void onSignatureCompleted(DocumentData signature, String signatureUrlName) {
        signaturePlaceholder.setVisibility(GONE);
        signatureContainer.setVisibility(VISIBLE);
        isValueChanged = true;
        mSignaturePath = signature.getLocalFileUrl();
        ImageLoader.getInstance().displayImage(signature, ivSignature);
        tvSignatureOwnerName.setText(signature.getSignedName());
        tvSignatureDate.setText(signature.getDate());
        mSignatureName = signature.getSignedName();
    }


    /**
     * Mapping null to "" lets the validity checks call string methods without a null check.
     */
    public String getAnswer() {
        return mSignaturePath == null ? "" : mSignaturePath;
    }
}
