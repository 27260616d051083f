/*
 * Resizes each row's user image to a fixed width and height and pulls the next item leftward, so
 * images overlap by a quarter of the given height. The first item's offset can optionally be left
 * untouched.
 */
package com.vellalin.android.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalin.android.R;

public class OverlapDecoration extends RecyclerView.ItemDecoration {

    private float horizontalOverlap;
    private boolean skipFirst = false;

    private final int imageWidth;
    private final int imageHeight;

    public OverlapDecoration(int width, int height, boolean skipFirst) {
        this.imageWidth = width;
        this.imageHeight = height;
        // For height 100 the border is 25, so each item gets a right offset of -25 and the next
        // item draws 25 pixels over it. The cast truncates, so height 10 gives -2.
        int imageBorder = (int) (height * 0.25);
        this.horizontalOverlap = -imageBorder;
        this.skipFirst = skipFirst;
    }


    public OverlapDecoration(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        int imageBorder = (int) (height * 0.25);
        this.horizontalOverlap = -imageBorder;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        view.findViewById(R.id.img_user).getLayoutParams().width = imageWidth;
        view.findViewById(R.id.img_user).getLayoutParams().height = imageHeight;

        view.findViewById(R.id.img_user).requestLayout();

        if (parent.getChildAdapterPosition(view) == 0 && skipFirst) {
            //do not apply any offset
            return;
        }
        outRect.set(0, 0, (int) horizontalOverlap, 0);
    }
}
