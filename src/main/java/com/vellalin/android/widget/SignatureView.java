/*
 * Collects finger strokes into one Path. The screen and the exported bitmap draw it with the same
 * paint. onTouchEvent extends the path and marks the pad as drawn on, and clear() resets both the
 * path and the flag.
 */
package com.vellalin.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad to sign on with a finger: each touch draws a stroke; getSignatureBitmap() gives the
 * strokes on white.
 */
public class SignatureView extends View {
    /**
     * Each ACTION_DOWN starts a new subpath with moveTo, so separate strokes are not joined by a
     * line.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean empty = true;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The width is four density-independent pixels, so on a density of 2.0 the stroke is 8 px
        // wide.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                // a tap leaves a dot
                path.lineTo(event.getX() + 0.1f, event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into one MOVE event are added first, in order, so a fast stroke
                // follows the finger instead of cutting corners.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(event.getX(), event.getY());
                break;
            // UP, CANCEL and other actions still return true to keep the gesture, but they neither
            // mark the pad as drawn nor redraw it.
            default:
                return true;
        }
        empty = false;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /** True until something is drawn, and again after clear(). */
    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    /** The strokes on a white image the size of the pad. */
    public Bitmap getSignatureBitmap() {
        // Before layout the width or height is 0, which createBitmap rejects; the floor of 1 gives
        // a 1×1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
