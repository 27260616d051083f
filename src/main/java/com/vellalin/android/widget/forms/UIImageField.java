/*
 * Shows a form field that collects up to a set number of photos as thumbnails, with an add button
 * that opens a gallery-or-camera chooser. setValues copies the starting paths into imagePaths and
 * draws them. Before the activity picks or takes photos, the fragment (kept through a weak
 * reference) records this field. The photos come back through the OnPhotoAddedListener callbacks,
 * which append to imagePaths and draw new thumbnails. The add button hides once the count reaches
 * imagesToUpload, which is also the validity threshold, and tapping any thumbnail opens the
 * gallery with every current path.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.flexbox.FlexboxLayout;
import com.vellalin.android.R;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.listeners.OnPhotoAddedListener;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.utils.ImageLoader;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.ClickEffectImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UIImageField extends UIBaseField implements OnPhotoAddedListener {
    private ClickEffectImageView mBtnAddImage;
    private FlexboxLayout mImageContainer;
    private TextView mTvTitle;
    private Context mContext;
    private WeakReference<FormSectionFragment> fragmentWeakReference;
    /**
     * Every path shown: the starting ones from setValues and those added by the callbacks. Paths
     * starting with "http" are remote; the rest are local file paths. Null until setValues runs.
     */
    private List<String> imagePaths;
    /**
     * Number of images the field wants; both validity and the add button compare it with the size
     * of imagePaths.
     */
    private int imagesToUpload;

    private View mIconRequired;
    private boolean isRequired;

    /*
        Constructors
    */
    public UIImageField(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public UIImageField(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public UIImageField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Optional fields always pass. Required ones need at least imagesToUpload paths, so 3 wanted
     * with 2 present fails.
     */
    public boolean isRequiredValid() {
        if (!isRequired) {
            return true;
        }
        return imagesToUpload <= imagePaths.size();
    }

    @Override
    public void showError() {

    }

    @Override
    public boolean isValid() {
        // Same count check as isRequiredValid, applied whether or not the field is required.
        return imagesToUpload <= imagePaths.size();
    }

    @Override
    public boolean isRequired() {
        return isRequired;
    }

    /*
        Private methods
     */
    private void init() {
        View view = inflate(mContext, R.layout.ui_image_field, this);

        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mIconRequired = (View) view.findViewById(R.id.icon_required);

        mImageContainer = (FlexboxLayout) view.findViewById(R.id.ll_image_container);
        mBtnAddImage = (ClickEffectImageView) view.findViewById(R.id.btnAddImage);
        // setValues must run before a tap, because the handler reads the fragment reference that
        // setValues creates.
        mBtnAddImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FormSectionFragment fragment = null;
                if (fragmentWeakReference.get() != null) {
                    fragment = fragmentWeakReference.get();
                }
                // Adding a new photo
                selectPhoto();
            }
        });
    }

    /*
        Public methods
     */
    public void setValues(String title, List<String> images, int imagesToUpload, FormSectionFragment mFragment, boolean editable, boolean isRequired) {
        this.isRequired = isRequired;
        // Held weakly so this view does not keep the fragment alive.
        fragmentWeakReference = new WeakReference<FormSectionFragment>(mFragment);
        // An editable field is marked as changed up front, whatever its images.
        if (editable) {
            isValueChanged = true;
        }
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }

        if(mIconRequired != null) {
            mIconRequired.setVisibility(isRequired ? VISIBLE : GONE);
        }
        // A copy, so later additions do not change the caller's list.
        this.imagePaths = new ArrayList<>(images);
        this.imagesToUpload = imagesToUpload;
        // With no starting images nothing is drawn, and the add button keeps the visibility set by
        // the layout.
        if (images.size() >= 1) {
            for (int i = 0; i < images.size(); i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(75), Utils.dpToPx(75));
                layoutParams.leftMargin = 3;
                layoutParams.rightMargin = 3;
                layoutParams.topMargin = 10;

                ClickEffectImageView imageView = new ClickEffectImageView(mContext);
                imageView.setLayoutParams(layoutParams);
                String imageURI = images.get(i).startsWith("http") ? images.get(i) : String.format("file://%s", Uri.decode(images.get(i)));
                ImageLoader.getInstance().displayImage(imageURI, imageView);
                // Each thumbnail is inserted at index 0, so the last image in the list ends up
                // first.
                mImageContainer.addView(imageView, 0);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<DocumentData> documentData = new ArrayList<DocumentData>();
                        // Iterates imagePaths, so photos added afterwards are also included in
                        // this gallery.
                        for (String selectedImage : imagePaths) {
                            DocumentData data = new DocumentData();
                            if (selectedImage.startsWith("http")) {
                                data.setFileUrl(selectedImage);
                            } else {
                                data.setLocalFileUrl(selectedImage);
                            }
                            documentData.add(data);
                        }
                        fragmentWeakReference.get().launchGallery(documentData);
                    }
                });
            }
            updateAddButtonVisibility();
        }
    }

    private void updateAddButtonVisibility() {
        // With 3 wanted, the button shows at 2 paths and hides at 3 or more.
        if (imagesToUpload <= imagePaths.size()) {
            mBtnAddImage.setVisibility(GONE);
        } else {
            mBtnAddImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns without showing anything when the fragment has been collected or has no activity.
     * The hosting activity must be a MainActivity, since it is cast directly.
     */
    private void selectPhoto() {
        if (fragmentWeakReference.get() == null) {
            return;
        }
        final FormSectionFragment currentFragment = fragmentWeakReference.get();
        final MainActivity activity = (MainActivity) fragmentWeakReference.get().getActivity();
        if (activity == null) {
            return;
        }

        final String[] choices = new String[]{activity.getString(R.string.choose_from_gallery), activity.getString(R.string.take_a_photo)};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Choice 0 is the gallery and 1 is the camera. Either way, this field is recorded on the
        // fragment first so the results return to it. Without the fragment's write permission,
        // only an alert is shown.
        builder.setItems(choices, (dialog, which) -> {
            if (currentFragment.haveWritePermission) {
                if (which == 0) {
                    currentFragment.setLastSelectedImageField(this);
                    // Asks only for the remaining slots: 3 wanted with 1 present allows 2.
                    activity.doChoosePhoto(imagesToUpload - imagePaths.size());
                } else if (which == 1) {
                    currentFragment.setLastSelectedImageField(this);
                    activity.doTakePhoto();
                }
            } else {
                currentFragment.showAlertDialog(activity, "Permission Required", activity.getString(R.string.error_write_permission_required));
            }
        });
        builder.show();
    }

    @Override
    public void onPhotoAdded(DocumentData documentData) {
        String localFileUrl = documentData.getLocalFileUrl();
        // The path joins the list before the thumbnail is drawn, so a thumbnail tap already
        // includes it.
        imagePaths.add(localFileUrl);
        addImageFromPath(localFileUrl);

        // Refreshing only after addImageFromPath matters: the button is still visible while the
        // photo that reaches the limit is drawn, so that photo appears.
        updateAddButtonVisibility();
        isValueChanged = true;
    }

    @Override
    public void onPhotosAdded(ArrayList<DocumentData> documentData) {
        // Collects every local path, appends them in one step, then draws each one. The button is
        // refreshed once at the end, so every photo in the batch is drawn.
        List<String> localPaths = new ArrayList<>();
        for (int i = 0; i < documentData.size(); i++) {
            String localFileUrl = documentData.get(i).getLocalFileUrl();
            localPaths.add(localFileUrl);
        }
        imagePaths.addAll(localPaths);
        for (int idx = 0 ; idx < localPaths.size(); idx++) {
            addImageFromPath(localPaths.get(idx));
        }
        updateAddButtonVisibility();
        isValueChanged = true;
    }

    @Override
    public void onPhotosSelected(ArrayList<String> selected) {
        // Records this field on the fragment before the gallery screen starts with the chosen
        // paths.
        fragmentWeakReference.get().setLastSelectedImageField(this);
        GalleryActivity.startActivity(getContext(), selected);
    }

    /**
     * Draws a local path as a plain ImageView, 75dp square like the starting thumbnails and
     * inserted first. It is drawn only while the add button is visible, which is why callers
     * refresh the button afterwards.
     */
    private void addImageFromPath(final String path) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(75), Utils.dpToPx(75));
        layoutParams.leftMargin = 3;
        layoutParams.rightMargin = 3;
        layoutParams.topMargin = 10;
        String absolutePath = String.format("file://%s", Uri.decode(path));

        ImageView image = new ImageView(mContext);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<DocumentData> documentData = new ArrayList<DocumentData>();
                for (String selectedImage : imagePaths) {
                    DocumentData data = new DocumentData();
                    if (selectedImage.startsWith("http")) {
                        data.setFileUrl(selectedImage);
                    } else {
                        data.setLocalFileUrl(selectedImage);
                    }
                    documentData.add(data);
                }
                fragmentWeakReference.get().launchGallery(documentData);
            }
        });
        image.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(absolutePath, image);
        if (mBtnAddImage.getVisibility() == VISIBLE) {
            mImageContainer.addView(image, 0);
        }
    }

    public List<String> getAnswers() {
        // Returns the field's own list, not a copy, or a new empty list before setValues runs.
        return (imagePaths == null) ? new ArrayList<>() : imagePaths;
    }
}
