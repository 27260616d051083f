/*
 * Shows shape drawables in a horizontal list inside a bottom sheet and passes the chosen one on as
 * a decoded bitmap. The adapter reads the resource ids once from a typed array. A click calls
 * onShapeSelected, which decodes that drawable, hands it to the listener set beforehand and
 * dismisses the sheet.
 */
package com.vellalin.android.widget.photoeditor;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vellalin.android.R;

/**
 * The photo editor's sheet of shapes (R.array.photo_editor_shapes). A tapped shape goes to the
 * ShapeListener as a bitmap, and the sheet closes.
 */
public class ShapeFragment extends BottomSheetDialogFragment {

    public interface ShapeListener {
        void onShapeClick(Bitmap bitmap);
    }

    /**
     * This may stay null; a selection then only closes the sheet.
     */
    private ShapeListener shapeListener;

    public void setShapeListener(ShapeListener shapeListener) {
        this.shapeListener = shapeListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shape, container, false);
        RecyclerView rvShapes = view.findViewById(R.id.rvShapes);
        rvShapes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvShapes.setAdapter(new ShapeAdapter());
        return view;
    }

    private void onShapeSelected(int drawableRes) {
        if (shapeListener != null) {
            // The decoding runs on the main thread at click time. decodeResource gives null for a
            // resource it cannot decode as a bitmap, and the listener then receives that null.
            shapeListener.onShapeClick(BitmapFactory.decodeResource(getResources(), drawableRes));
        }
        // The sheet is dismissed whether or not a listener is set.
        dismiss();
    }

    private class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ViewHolder> {
        private final int[] shapes;

        ShapeAdapter() {
            // The array holds references, and getResourceId resolves each one to a drawable id,
            // giving 0 for an entry that is not a resource.
            TypedArray array = getResources().obtainTypedArray(R.array.photo_editor_shapes);
            shapes = new int[array.length()];
            for (int i = 0; i < shapes.length; i++) {
                shapes[i] = array.getResourceId(i, 0);
            }
            // The ids are copied out before recycling, because the TypedArray must not be read
            // after recycle().
            array.recycle();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_shape_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.imgShape.setImageResource(shapes[position]);
            // The id is looked up by the bound position when the click happens; shapes is not
            // changed after the constructor.
            holder.itemView.setOnClickListener(v -> onShapeSelected(shapes[position]));
        }

        @Override
        public int getItemCount() {
            return shapes.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView imgShape;

            ViewHolder(View itemView) {
                super(itemView);
                imgShape = itemView.findViewById(R.id.imgShape);
            }
        }
    }
}
