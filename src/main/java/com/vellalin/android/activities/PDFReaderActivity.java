/*
 * Displays one PDF document full-screen from its local file, with a toolbar and caption that slide
 * away one second after loading and return on a tap. The launch button starts FileObserverService
 * and hands the file to an external viewer. When the screen resumes after any pause, it reloads
 * the file and stops that service.
 */
package com.vellalin.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.vellalin.android.R;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.services.FileObserverService;
import com.vellalin.android.utils.FileLoader;

import java.io.File;

/**
 * Single-document PDF viewer started through the static launcher with the document as a
 * serializable extra.
 */
public class PDFReaderActivity extends BaseActivity implements View.OnClickListener{

    private static final String DOCUMENT_PATH = "document_path";
    private PDFView pdfView;
    private File file;
    private DocumentData document;
    /**
     * Set on every pause and cleared on the next resume, so the reload and service stop happen
     * only on resumes that follow a pause, never on the first resume after onCreate.
     */
    private boolean isResumed = false;
    private boolean isModified = false;
    private TextView txtDescription;
    private RelativeLayout toolbar;
    private boolean isShowingControls = true;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this launch from a context that is not an activity.
     */
    public static void startActivity(Context context, DocumentData document) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DOCUMENT_PATH, document);
        Intent intent = new Intent(context, PDFReaderActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnLaunch).setOnClickListener(this);
        init();
        // Must follow init, which sets file from the document.
        updatePDFView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.isResumed) {
            this.isResumed = false;
            this.updatePDFView();
            // Any error from stopping the service is ignored so that resuming still continues.
            try {
                this.stopService(new Intent(this, FileObserverService.class));
            } catch (Exception e) {
            }
        }
    }

    private void init() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        document = (DocumentData) getIntent().getSerializableExtra(DOCUMENT_PATH);
        if (document == null) {
            throwException(new IllegalArgumentException("PDFReader : Document cannot be null"));
            finish();
        } else {
            // The intent's document is swapped for the copy from DocumentData.getDocument only
            // when that copy has no job, and it first receives the intent's job. Otherwise the
            // intent's own document is kept.
            DocumentData document2 = DocumentData.getDocument(document);
            if (document2.getJob() == null) {
                document2.setJob(document.getJob());
                document = document2;
            }

            file = new File(document.getLocalFileUrl());
            txtDescription.setText(document.getFileDescription());
        }

        pdfView.setOnClickListener(view -> showHideControls());
        applyTheme();
    }

    private void applyTheme() {
        RelativeLayout btnLaunch = (RelativeLayout)findViewById(R.id.btnLaunch);
        RelativeLayout btnBack = (RelativeLayout)findViewById(R.id.btnBack);
        applyThemeColorFiltersOnImage((ImageView) btnLaunch.getChildAt(0),
                (ImageView) btnBack.getChildAt(0));
    }

    /**
     * Reloads the PDF from file, forces the controls visible, and once the view has posted, hides
     * them after 1000 ms if they are still shown.
     */
    private void updatePDFView() {
        pdfView
                .fromFile(file)
                .enableAnnotationRendering(true)
                .load();
        if (!isShowingControls) showHideControls();
        pdfView.post(() -> new Handler().postDelayed(() -> {
            if (isShowingControls) showHideControls();
        }, 1000));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnLaunch:
                openDocument();
                break;
        }
    }

    /**
     * The service is started before the external app opens, and onResume stops it when the user
     * comes back.
     */
    private void openDocument() {
        FileObserverService.startService(this, document);
        FileLoader.getInstance(this).openFileInIntent(document, "application/pdf");
    }

    /**
     * Toggles the controls with 700 ms animations: showing moves the toolbar up 300 px and the
     * caption down 300 px, and hiding slides them back in from the top and bottom. The flag flips
     * after the animations start.
     */
    private void showHideControls() {
        if(isShowingControls) {
            ViewAnimator.animate(toolbar)
                    .translationY(-300f)
                    .duration(700)
                    .start();
            ViewAnimator.animate(txtDescription)
                    .translationY(300f)
                    .duration(700)
                    .start();
        } else {
            ViewAnimator.animate(toolbar)
                    .slideTop()
                    .duration(700)
                    .start();
            ViewAnimator.animate(txtDescription)
                    .slideBottom()
                    .duration(700)
                    .start();
        }
        isShowingControls = !isShowingControls;
    }
}
