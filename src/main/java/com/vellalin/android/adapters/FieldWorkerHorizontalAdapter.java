/*
 * Turns a list of field workers into RecyclerView rows, each an avatar loaded through the shared
 * ImageLoader instance plus a name label. The label appears only when singleItem is set. Every row
 * gets the same click listener from the constructor, so the listener receives the tapped row view
 * but no position or worker.
 */
package com.vellalin.android.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellalin.android.R;
import com.vellalin.android.models.FieldWorkerData;

import java.util.List;

/**
 * A strip of field worker avatars (view_field_worker_horizontal_item). With singleItem the one
 * worker's name is shown beside the avatar. A tap on any avatar goes to the click listener.
 */
public class FieldWorkerHorizontalAdapter extends RecyclerView.Adapter<FieldWorkerHorizontalAdapter.ViewHolder> {

    /**
     * Stored as passed, not copied, so later changes to the caller's list show only after the
     * caller notifies the adapter. A null list gives zero rows.
     */
    private final List<FieldWorkerData> fieldWorkers;
    private final View.OnClickListener onClickListener;
    /**
     * When true, onBindViewHolder makes the name TextView VISIBLE. When false it is GONE and only
     * the avatar takes space.
     */
    private final boolean singleItem;

    /**
     * Defaults singleItem to false, so rows show avatars only.
     */
    public FieldWorkerHorizontalAdapter(List<FieldWorkerData> fieldWorkers, View.OnClickListener onClickListener) {
        this(fieldWorkers, onClickListener, false);
    }

    public FieldWorkerHorizontalAdapter(List<FieldWorkerData> fieldWorkers, View.OnClickListener onClickListener, boolean singleItem) {
        this.fieldWorkers = fieldWorkers;
        this.onClickListener = onClickListener;
        this.singleItem = singleItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_field_worker_horizontal_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FieldWorkerData fieldWorker = fieldWorkers.get(position);
        holder.txtName.setText(fieldWorker.getName());
        // Set on every bind because a recycled holder keeps whatever visibility it had last.
        holder.txtName.setVisibility(singleItem ? View.VISIBLE : View.GONE);
        holder.imgUser.setContentDescription(fieldWorker.getName());
        // Clears the recycled image first, so a worker with a null or empty avatar URL shows a
        // blank image rather than the previous worker's picture.
        holder.imgUser.setImageDrawable(null);
        if (!TextUtils.isEmpty(fieldWorker.getAvatar())) {
            ImageLoader.getInstance().displayImage(fieldWorker.getAvatar(), holder.imgUser);
        }
        holder.itemView.setOnClickListener(onClickListener);
        // With a null listener the row is made non-clickable rather than left clickable with
        // nothing to call.
        holder.itemView.setClickable(onClickListener != null);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, which the constructor accepts.
        return fieldWorkers == null ? 0 : fieldWorkers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgUser;
        final TextView txtName;

        ViewHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img_user);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
