/*
 * Shows field workers as rows with avatar, name and a checkbox that mirrors each worker's selected
 * flag. A tap flips that flag on the model object inside the shared list and rebinds only that row
 * so the checkbox follows. It then hands the listener a SerializedList wrapping the whole list, so
 * the listener sees every worker's current selection, not just the tapped one.
 */
package com.vellalin.android.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellalin.android.R;
import com.vellalin.android.fragments.FieldWorkerFilterFragment;
import com.vellalin.android.models.FieldWorkerData;
import com.vellalin.android.utils.SerializedList;

import java.util.List;

/**
 * A checkable list of field workers (view_field_worker_list_item). A tap toggles the worker's
 * selected flag and hands the whole list, flags included, to the listener.
 */
public class FieldWorkerListAdapter extends RecyclerView.Adapter<FieldWorkerListAdapter.ViewHolder> {

    /**
     * Mutated in place by taps: selection lives on these FieldWorkerData objects, which the caller
     * that passed the list in also holds.
     */
    private final List<FieldWorkerData> fieldWorkers;
    private final FieldWorkerFilterFragment.OnFieldWorkerFilterListener listener;

    public FieldWorkerListAdapter(List<FieldWorkerData> fieldWorkers, FieldWorkerFilterFragment.OnFieldWorkerFilterListener listener) {
        this.fieldWorkers = fieldWorkers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_field_worker_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FieldWorkerData fieldWorker = fieldWorkers.get(position);
        holder.txtName.setText(fieldWorker.getName());
        // Refreshed from the model on each bind, so a recycled row never keeps another worker's
        // check state.
        holder.checkSelected.setChecked(fieldWorker.isSelected());
        holder.imgUser.setImageDrawable(null);
        if (!TextUtils.isEmpty(fieldWorker.getAvatar())) {
            ImageLoader.getInstance().displayImage(fieldWorker.getAvatar(), holder.imgUser);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because the row may have moved since it was bound.
            // NO_POSITION means the holder no longer maps to an item, so the tap is ignored.
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            FieldWorkerData worker = fieldWorkers.get(at);
            worker.setSelected(!worker.isSelected());
            // Rebinds just this row, which sets the checkbox from the flag flipped above.
            notifyItemChanged(at);
            if (listener != null) {
                // A new wrapper is sent on each tap. For example, tapping the second of three
                // workers delivers all three, with the second's flag inverted and the others as
                // they were.
                listener.onFieldWorkerFilter(new SerializedList<>(fieldWorkers));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return fieldWorkers == null ? 0 : fieldWorkers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgUser;
        final TextView txtName;
        final CheckBox checkSelected;

        ViewHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img_user);
            txtName = itemView.findViewById(R.id.txtName);
            checkSelected = itemView.findViewById(R.id.checkSelected);
        }
    }
}
