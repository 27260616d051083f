/*
 * Shows a set of image documents as a swipeable full-screen pager with a horizontal thumbnail
 * strip, in one of two modes passed through the intent. In edit mode the user can caption and crop
 * local pictures, and Done compresses each one off the main thread and returns the new documents
 * as the activity result. In view mode captions are read-only and the Done and Crop buttons are
 * hidden. The pager and the thumbnail adapter both index the shared documents array, and they stay
 * in step because pager scrolling sets the thumbnail selection and a thumbnail tap moves the
 * pager.
 */
package com.vellalin.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sangcomz.fishbun.util.ImageUtils;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.OnClickListener;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.utils.FileLoader;
import com.vellalin.android.utils.ImageLoader;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.HackyViewPager;
import com.vellalin.android.widget.photoeditor.PhotoEditorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import uk.co.senab.photoview.PhotoView;

/**
 * Activity that backs both gallery modes; both static launchers start it for a result through the
 * calling BaseActivity.
 */
public class GalleryActivity extends  BaseActivity {

    public static final String IMAGE_DATA = "images";
    public static final String GALLERY_MODE = "gallery_mode";
    public static final int EDIT_MODE = 1;
    public static final int VIEW_MODE = 2;
    /**
     * Request code used by both launchers, so callers match results from either mode against this
     * one value.
     */
    public static final int REQUEST_UPLOAD_IMAGES = 1001;
    private static final String SELECTED_IMAGE = "selected_image";
    private static final int REQUEST_CROP = 1100;

    private RelativeLayout btnDone;
    private RecyclerView imagesRecyclerView;
    private HackyViewPager imagesPager;
    private GalleryThumbAdapter galleryAdapter;
    private DocumentData[] documents;
    private CustomProgressDialog progressDialog;
    private ArrayList<DocumentData> uploadedDocuments = new ArrayList<>();
    private TextView txtTitle;
    private RelativeLayout btnCrop;
    /**
     * Defaults to edit mode and is overwritten in onCreate from the GALLERY_MODE extra.
     */
    private int MODE = EDIT_MODE;
    /**
     * Pager index to open on, or -1 to leave the pager on its first page.
     */
    private int selectedImage;

    /**
     * Wraps each local file path in a bare DocumentData that carries only its local URL and opens
     * the gallery in edit mode. No SELECTED_IMAGE extra is sent, so the gallery starts on the
     * first picture. The context must be a BaseActivity, or the cast fails.
     */
    public static void startActivity(Context context, ArrayList<String> assets) {
        WorkforceApp.getDBHelper().getJobDao();
        DocumentData[] documents = new DocumentData[assets.size()];
        for (int i = 0; i < assets.size(); i++) {
            DocumentData document = new DocumentData();
            document.setLocalFileUrl(assets.get(i));
            documents[i] = document;
        }

        Bundle bundle = new Bundle();
        bundle.putInt(GALLERY_MODE, EDIT_MODE);
        bundle.putSerializable(IMAGE_DATA, documents);

        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtras(bundle);
        ((BaseActivity) context).startActivityForResult(intent, REQUEST_UPLOAD_IMAGES);
    }


    /**
     * Opens a read-only gallery of only those documents whose type is 1 or whose file URL is an
     * image, and remaps the chosen index into the filtered list. For example, with [pdf, img, img]
     * and selectedImage 2, the filtered list is [img, img] and the index becomes 1. If the chosen
     * item was the pdf, the index stays -1. When nothing passes the filter, no activity is
     * started.
     */
    public static void startActivity(Context context, ArrayList<DocumentData> documents, int selectedImage) {
        ArrayList<DocumentData> documentArrayList = new ArrayList<>();
        int filtredSelectedImage = -1;
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getDocumentType() == 1 || FileLoader.isImage(documents.get(i).getFileUrl())) {
                documentArrayList.add(documents.get(i));
                if (i == selectedImage)
                    filtredSelectedImage = documentArrayList.size() - 1;
            }
        }

        // Returning here keeps an empty pager and thumbnail strip from ever being shown.
        if(documentArrayList.size() == 0)
            return;

        Bundle bundle = new Bundle();
        bundle.putInt(GALLERY_MODE, VIEW_MODE);
        bundle.putInt(SELECTED_IMAGE, filtredSelectedImage);
        bundle.putSerializable(IMAGE_DATA, documentArrayList.toArray(new DocumentData[documentArrayList.size()]));

        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtras(bundle);
        ((BaseActivity) context).startActivityForResult(intent, REQUEST_UPLOAD_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        btnDone = (RelativeLayout) findViewById(R.id.btnDone);
        btnCrop = (RelativeLayout) findViewById(R.id.btnCrop);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imagesPager = (HackyViewPager) findViewById(R.id.imagesPager);
        imagesRecyclerView = (RecyclerView) findViewById(R.id.imagesRecyclerView);

        // On API levels above 19 the extra comes back as a typed array and can be cast directly.
        if (Build.VERSION.SDK_INT > 19) {
            documents = (DocumentData[]) getIntent().getSerializableExtra(IMAGE_DATA);
        } else {
            // Older platforms deserialize the array as Object[]
            Object[] objects = (Object[]) getIntent().getSerializableExtra(IMAGE_DATA);
            // Copies the elements into a real DocumentData[] so later array reads and writes keep
            // the element type.
            documents = Arrays.copyOf(objects, objects.length, DocumentData[].class);
        }
        MODE = getIntent().getIntExtra(GALLERY_MODE, EDIT_MODE);
        // The -1 default matches the edit-mode launcher, which does not set this extra.
        selectedImage = getIntent().getIntExtra(SELECTED_IMAGE, -1);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideKeyboard(this);
    }

    /**
     * Builds the thumbnail strip and the pager over the same documents array, then links them
     * together. This must run after documents and MODE are read, because both adapters and the
     * button visibility depend on them.
     */
    private void initViews() {
        txtTitle.setText(getResources().getString(MODE == VIEW_MODE ? R.string.job_assets : R.string.photo_upload));
        btnDone.setVisibility(MODE == VIEW_MODE ? View.INVISIBLE : View.VISIBLE);
        btnCrop.setVisibility(MODE == VIEW_MODE ? View.INVISIBLE : View.VISIBLE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesRecyclerView.setLayoutManager(mLayoutManager);
        // A thumbnail tap only moves the pager; the highlight then follows through the pager's
        // scroll callback.
        galleryAdapter = new GalleryThumbAdapter(this, position ->
                imagesPager.setCurrentItem(position, true));
        imagesRecyclerView.setAdapter(galleryAdapter);

        // Keeping every page offscreen-alive means the fragments are not destroyed while swiping,
        // so their captions and image views persist.
        imagesPager.setOffscreenPageLimit(documents.length);
        imagesPager.setAdapter(new GalleryPagerAdapter(this, getSupportFragmentManager()));

        imagesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Selection is updated on every scroll callback rather than on page selection, so
                // the highlight tracks the page being scrolled and each call redraws the whole
                // strip.
                galleryAdapter.setSelected(position);
            }

            public void onPageSelected(int position) { }
        });

        // Jumps without animation and highlights the matching thumbnail, because the thumbnail
        // adapter otherwise starts at 0.
        if(selectedImage != -1) {
            imagesPager.setCurrentItem(selectedImage, false);
            galleryAdapter.setSelected(selectedImage);
        }

        applyTheme();
    }

    private void applyTheme() {
        RelativeLayout btnDone = (RelativeLayout)findViewById(R.id.btnDone);
        RelativeLayout btnCrop = (RelativeLayout)findViewById(R.id.btnCrop);
        RelativeLayout btnBack = (RelativeLayout)findViewById(R.id.btnBack);
        applyThemeColorFiltersOnImage((ImageView) btnDone.getChildAt(0),
                (ImageView) btnCrop.getChildAt(0),
                (ImageView) btnBack.getChildAt(0));
    }

    /**
     * Dispatches the toolbar buttons by view id; ids not listed are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCrop:
                doCrop();
                break;
            case R.id.btnDone:
                uploadAssets(documents);
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Edits the picture under the current thumbnail selection, which the pager scroll keeps in
     * step with the visible page.
     */
    private void doCrop() {
        PhotoEditorActivity.startActivity(this, documents[galleryAdapter.getSelected()].getLocalFileUrl());
    }

    /**
     * Compresses every document on a background thread and collects the results in
     * uploadedDocuments, then finishes on the main thread through onFinish.
     */
    private void uploadAssets(DocumentData[] documents) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // Disabling Done blocks a second run, which would otherwise append a second set of
                // entries to uploadedDocuments.
                btnDone.setEnabled(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                for (DocumentData document : documents) {
                    // The verified path is the second argument to compressImage, and the returned
                    // path names the file that the new document points to.
                    String verifiedPath = Utils.verifyPath(document.getLocalFileUrl());
                    File file = new File(ImageUtils.compressImage(document.getLocalFileUrl(), verifiedPath));

                    // Each result is a new local JPEG document with a random UUID id; from the
                    // source document it keeps only the caption.
                    DocumentData documentData = new DocumentData();
                    documentData.setLocalFileUrl(file.getAbsolutePath());
                    documentData.setFileName(file.getName());
                    documentData.setFileDescription(document.getFileDescription());
                    documentData.setFileType("image/jpeg");
                    documentData.setLocal(true);
                    documentData.setId(UUID.randomUUID().toString());
                    uploadedDocuments.add(documentData);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onFinish();
            }

        }.execute();
    }

    /**
     * Hands the compressed documents back as an ArrayList under IMAGE_DATA with RESULT_OK and
     * closes the gallery.
     */
    private void onFinish() {
        dismissProgressDialog(progressDialog);
        Bundle bundle = new Bundle();
        bundle.putSerializable(IMAGE_DATA, uploadedDocuments);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case RESULT_OK:
                // For a successful result under request code 191, swaps the selected document's
                // local path for the returned FILE_PATH and then refreshes that page and the
                // thumbnails so both show the new file.
                if (191 == requestCode) {
                    String path = data.getStringExtra("FILE_PATH");
                    documents[galleryAdapter.getSelected()].setLocalFileUrl(path);
                    ((GalleryPagerAdapter) imagesPager.getAdapter()).updatePhoto(galleryAdapter.getSelected());
                    galleryAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Pager adapter that creates one PhotoFragment per document up front and keeps references to
     * them, so a single page can be refreshed in place.
     */
    public class GalleryPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private ArrayList<PhotoFragment> photos;

        public GalleryPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
            photos = getFragments();
        }

        public Fragment getItem(int position) {
            return photos.get(position);
        }

        public int getCount() {
            return photos.size();
        }

        private ArrayList<PhotoFragment> getFragments() {
            ArrayList<PhotoFragment> photos = new ArrayList<PhotoFragment>();
            for (int i = 0; i < documents.length; i++) {
                photos.add(PhotoFragment.newInstance(documents[i], MODE));
            }
            return photos;
        }

        /**
         * Points the fragment at the position's current document and redraws it; the position must
         * be within the documents array.
         */
        public void updatePhoto(int position) {
            photos.get(position).setDocument(documents[position]);
        }

        /**
         * Replaces the stored fragment with the one the FragmentManager actually attached, which
         * can be a restored instance rather than the one created in getFragments. Without this,
         * updatePhoto would update a fragment that is not on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoFragment fragment = (PhotoFragment) super.instantiateItem(container, position);
            photos.set(position, fragment);
            return fragment;
        }

    }

    /**
     * Horizontal thumbnail strip over the documents array that highlights one position and reports
     * taps to the listener.
     */
    public class GalleryThumbAdapter extends RecyclerView.Adapter<GalleryThumbAdapter.ViewHolder> {

        private Context context;
        /**
         * Starts at 0, so the first thumbnail is highlighted until the pager or the caller changes
         * it.
         */
        private int selected = 0;
        private OnClickListener onClickListener;

        public GalleryThumbAdapter(Context context, OnClickListener onClickListener) {
            this.context = context;
            this.onClickListener = onClickListener;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder vh, final int position) {
            final DocumentData document = documents[position];

            ImageLoader.getInstance().displayImage(
                    document,
                    vh.imageView);

            if (position == selected) {
                vh.selectedImage.setVisibility(View.VISIBLE);
            } else {
                vh.selectedImage.setVisibility(View.GONE);
            }
            // The bound position is captured here, and the full redraws from setSelected rebind
            // every item with its current position.
            vh.itemView.setOnClickListener(v -> {
                onClickListener.onClick(position);
            });
        }

        public int getItemCount() {
            return documents.length;
        }

        public int getSelected() {
            return selected;
        }

        /**
         * Redraws every item so the old highlight is hidden and the new one shown; it is called on
         * each pager scroll callback.
         */
        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View view;
            public ImageView imageView;
            public ImageView selectedImage;

            public ViewHolder(View v) {
                super(v);

                view = v;
                imageView = (ImageView) v.findViewById(R.id.image);
                selectedImage = (ImageView) v.findViewById(R.id.image_selected);
                // Below Lollipop a 5 dp rectangle outline in the company colour is built in code;
                // newer versions tint the drawable resource with the theme instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    selectedImage.setImageDrawable(getDrawableBackground());
                } else {
                    selectedImage.setImageDrawable(applyThemeOnDrawable(R.drawable.bg_selected_image));
                }

            }

            private Drawable getDrawableBackground() {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setStroke(Utils.dpToPx(5), CompanyThemeHelper.getInstance().getColor());
                return gradientDrawable;
            }
        }
    }

    /**
     * One pager page that shows a zoomable image and a caption field. Its document and mode come
     * from the argument bundle, so they survive the fragment being recreated.
     */
    public static class PhotoFragment extends Fragment {
        private static final String KEY_DOCUMENT = "document";
        private static final String KEY_MODE = "mode";

        private EditText caption;
        private PhotoView imgView;

        private DocumentData document;
        private int MODE;

        public static PhotoFragment newInstance(DocumentData document, int mode) {
            Bundle args = new Bundle();
            args.putSerializable(KEY_DOCUMENT, document);
            args.putInt(KEY_MODE, mode);
            PhotoFragment fragment = new PhotoFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_gallery_item, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            imgView = (PhotoView) view.findViewById(R.id.imgView);
            caption = (EditText) view.findViewById(R.id.edtComment);
            // Document and mode are read only here, after the view exists. Mode defaults to view
            // mode when the argument is absent, which leaves the caption read-only.
            document = (DocumentData) getArguments().getSerializable(KEY_DOCUMENT);
            MODE = getArguments().getInt(KEY_MODE, VIEW_MODE);
            updateUIs();
        }

        /**
         * Loads the image and connects the caption to the document: every text change writes the
         * trimmed text into the document's description, which the upload later copies.
         */
        private void updateUIs() {
            ImageLoader.getInstance().displayImage(
                    document,
                    imgView);
            caption.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    document.setFileDescription(s.toString().trim());
                }
            });
            // Only edit mode allows typing; view mode fills in the stored caption and clears the
            // hint.
            caption.setEnabled(MODE == EDIT_MODE);
            if(MODE == VIEW_MODE) {
                caption.setText(document.getFileDescription());
                caption.setHint("");
            }

        }

        /**
         * Used after a crop to show the replaced file; it must run only after onViewCreated,
         * because updateUIs uses the views.
         */
        public void setDocument(DocumentData document) {
            this.document = document;
            updateUIs();
        }
    }
}
