/*
 * Shows an image from a file path in a PhotoEditor canvas and lets the user add shape bitmaps,
 * crop through CropActivity, or save. The caller starts it with startActivity and gets the edited
 * file path back under FILE_PATH. Cropping replaces imageUrl with the cropped file and reloads the
 * canvas source. Saving writes a PNG to the temp directory and finishes; the path returned is the
 * new file on success, or the current imageUrl if saving fails.
 */
package com.vellalin.android.widget.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellalin.android.R;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.activities.CropActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.utils.Utils;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class PhotoEditorActivity extends BaseActivity implements ShapeFragment.ShapeListener, OnPhotoEditorListener {
    /**
     * The same extra key carries the input path in and the result path out, and is also sent to
     * CropActivity.
     */
    public static final String FILE_PATH = "FILE_PATH";
    private static final int REQUEST_CROP = 1100;
    @BindView(R.id.btnBack)
    RelativeLayout btnBack;
    @BindView(R.id.photoEditorView)
    PhotoEditorView photoEditorView;

    PhotoEditor mPhotoEditor;
    private ShapeFragment shapeFragment;
    private String imageUrl;

    /**
     * The request code the caller receives in its own onActivityResult when this screen finishes.
     */
    public static final int REQUEST_PHOTO_EDIT = 191;

    /**
     * ctx must be an Activity, or the cast throws ClassCastException, because the result has to
     * come back through startActivityForResult.
     */
    public static void startActivity(Context ctx, String fileName){
        Intent intent = new Intent(ctx,PhotoEditorActivity.class);
        intent.putExtra(FILE_PATH, fileName);
        ((Activity)ctx).startActivityForResult(intent,REQUEST_PHOTO_EDIT);

    }
    private CustomProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        // Binding has to happen before setImageBitmap, which reads the bound photoEditorView.
        ButterKnife.bind(this);

        imageUrl = getIntent().getStringExtra(FILE_PATH);

        setImageBitmap();

        shapeFragment = new ShapeFragment();
        shapeFragment.setShapeListener(this);

        //Now use these views to build a PhotoEditor instance:
         mPhotoEditor = new PhotoEditor.Builder(this, photoEditorView)
                 .setPinchTextScalable(true)
                 .build();
        // This activity is registered as the listener, but all of its editor callbacks below are
        // empty.
        mPhotoEditor.setOnPhotoEditorListener(this);
        applyTheme();
    }

    /**
     * Each of the four button layouts must have an ImageView as its first child, or the casts
     * throw ClassCastException.
     */
    private void applyTheme(){
         RelativeLayout leftView = (RelativeLayout)findViewById(R.id.btnBack);
         ImageView imgView = (ImageView) leftView.getChildAt(0);
        RelativeLayout rightView = (RelativeLayout) findViewById(R.id.btnDone);
        ImageView imgViewRight = (ImageView) rightView.getChildAt(0);
        RelativeLayout rightViewCrop = (RelativeLayout) findViewById(R.id.btn_crop);
        ImageView imgViewRightCrop = (ImageView) rightViewCrop.getChildAt(0);
        RelativeLayout rightViewAnnotate = (RelativeLayout) findViewById(R.id.btn_annotate);
        ImageView imgViewRightAnnotate = (ImageView) rightViewAnnotate.getChildAt(0);
        applyThemeColorFiltersOnImage(imgView, imgViewRight, imgViewRightCrop, imgViewRightAnnotate);
    }

    private void setImageBitmap(){
        photoEditorView.getSource().setImageBitmap(Utils.getSafeDecodeBitmap(imageUrl, 2000));
    }

    @Override
    public void onShapeClick(Bitmap bitmap) {

        // Places each shape picked in ShapeFragment onto the canvas as a new image layer.
        mPhotoEditor.addImage(bitmap);
    }

    /**
     * In every path the progress dialog is dismissed and the activity finishes with RESULT_OK.
     * Only the path returned differs.
     */
    private void saveImage(){
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
        // Uses the current time in milliseconds in the file name, so each save writes a separate
        // file.
        File mImageFile = new File(GlobalConstant.getTempDirpath() + "/Workforce-" + Calendar.getInstance().getTimeInMillis() + ".png");
        try {
            mImageFile.createNewFile();

            final SaveSettings saveSettings = new SaveSettings.Builder()
                    .setClearViewsEnabled(true)
                    .setTransparencyEnabled(true)
                    .build();

            // With clear-views enabled, the editor's added views are cleared once the image is
            // saved.
            mPhotoEditor.saveAsFile(mImageFile.getAbsolutePath(), saveSettings, new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(String imagePath) {
                    dismissProgressDialog(progressDialog);
                    finishEditting(imagePath);
                }
                @Override
                public void onFailure(Exception exception) {
                    dismissProgressDialog(progressDialog);
                    finishEditting(imageUrl);
                }
            });
        } catch (IOException e) {
            // If the file cannot be created, saveAsFile is never called and the unedited source
            // path is returned.
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
            finishEditting(imageUrl);
        }
    }

    /**
     * Sets RESULT_OK whatever the outcome of the save, so the caller has to compare the returned
     * path with the one it sent to tell whether an edited file was written.
     */
    private void finishEditting(String imagePath){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(FILE_PATH, imagePath);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick({R.id.btnBack, R.id.btnDone, R.id.btn_annotate, R.id.btn_crop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish();
                break;
            case R.id.btnDone:
                saveImage();
                break;
            case R.id.btn_annotate:
                shapeFragment.show(getSupportFragmentManager(), shapeFragment.getTag());
                break;
            case R.id.btn_crop:
                doCrop();
                break;
        }
    }

    private void doCrop(){
        Intent intent = new Intent(this,CropActivity.class);
        intent.putExtra(FILE_PATH, imageUrl);
        // Reorder-to-front brings an existing CropActivity forward instead of starting another
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop leaves imageUrl and the canvas unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUEST_CROP == requestCode) {
            // CropActivity answers under "IMAGE_PATH", not FILE_PATH; the reload then shows that
            // file as the new canvas source.
            imageUrl = data.getStringExtra("IMAGE_PATH");
            setImageBitmap();

        }
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {

    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {

    }
}
