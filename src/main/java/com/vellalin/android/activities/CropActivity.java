/*
 * Shows a decoded bitmap under a movable, resizable frame, then cuts out the part under the frame
 * when Done is tapped. A touch on the frame starts a gesture: onTouch decides once, at the first
 * touch, whether the gesture moves the frame or resizes it, then applies each later move by the
 * raw distance since the previous event. crop() maps the frame's rectangle back into bitmap pixels
 * through the inverse of the image view's matrix, clamps it to the bitmap, and saves that region
 * as a JPEG whose path becomes the result.
 */
package com.vellalin.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellalin.android.R;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at the "FILE_PATH" extra to the frame the user moves (drag inside it) and
 * resizes (drag its bottom-right corner) over it. Done answers RESULT_OK with the cropped JPEG's
 * path under "IMAGE_PATH"; Cancel answers RESULT_CANCELED.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    public static final String FILE_PATH = "FILE_PATH";
    public static final String IMAGE_PATH = "IMAGE_PATH";

    private ImageView imgCrop;
    private View cropFrame;
    private Bitmap bitmap;
    /**
     * Raw screen position of the previous touch event, so each move applies only the distance
     * since the last one.
     */
    private float lastX, lastY;
    /**
     * Chosen at ACTION_DOWN and kept for the whole gesture, so a drag that leaves the corner keeps
     * resizing.
     */
    private boolean resizing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        imgCrop = (ImageView) findViewById(R.id.imgCrop);
        cropFrame = findViewById(R.id.cropFrame);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
        cropFrame.setOnTouchListener(this);

        bitmap = Utils.getSafeDecodeBitmap(getIntent().getStringExtra(FILE_PATH), 2000);
        // Without a bitmap the screen closes at once, and the caller gets RESULT_CANCELED.
        if (bitmap == null) {
            finish();
            return;
        }
        imgCrop.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDone) {
            String path = crop();
            // When crop() returns null no result is set, so Done then answers RESULT_CANCELED like
            // Cancel.
            if (path != null) {
                setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
            }
        }
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int corner = Utils.dpToPx(32);
                // The view-local touch point must fall in the bottom-right square whose side is
                // Utils.dpToPx(32).
                resizing = event.getX() > view.getWidth() - corner && event.getY() > view.getHeight() - corner;
                // Raw coordinates are used because the frame moves under the finger, which would
                // shift view-local ones.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (resizing) {
                    // Size changes only by whole pixels, so the dropped fraction is carried to the
                    // next event: dx 3.7 grows the width by 3 and lowers lastX by 0.7, adding 0.7
                    // to the next dx.
                    lastX -= dx - (int) dx;
                    lastY -= dy - (int) dy;
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // The frame never shrinks below Utils.dpToPx(48) in either direction.
                    params.width = Math.max(Utils.dpToPx(48), view.getWidth() + (int) dx);
                    params.height = Math.max(Utils.dpToPx(48), view.getHeight() + (int) dy);
                    view.setLayoutParams(params);
                } else {
                    // Moving isn't bounded here; crop() clamps whatever part lies off the image.
                    view.setX(view.getX() + dx);
                    view.setY(view.getY() + dy);
                }
                return true;
            default:
                // Every event is consumed, and returning true on ACTION_DOWN is what keeps the
                // later MOVE events coming to this view.
                return true;
        }
    }

    /**
     * Cuts the part of the image under the frame and writes it to the crop file; null when the
     * frame is off the image or the file can't be written.
     */
    private String crop() {
        RectF frame = new RectF(cropFrame.getX(), cropFrame.getY(),
                cropFrame.getX() + cropFrame.getWidth(), cropFrame.getY() + cropFrame.getHeight());
        Matrix toBitmap = new Matrix();
        imgCrop.getImageMatrix().invert(toBitmap);
        toBitmap.mapRect(frame);
        // Clamping example: a frame mapped to left -20 and right 150 on a 100-pixel-wide bitmap
        // becomes left 0 and right 100.
        int left = Math.max(0, (int) frame.left);
        int top = Math.max(0, (int) frame.top);
        int right = Math.min(bitmap.getWidth(), (int) frame.right);
        int bottom = Math.min(bitmap.getHeight(), (int) frame.bottom);
        // Both cases are empty regions, reached when the frame lies wholly outside the bitmap.
        if (right <= left || bottom <= top) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        File file = new File(GlobalConstant.getCropTempFilePath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throwException(e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
