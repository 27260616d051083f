/*
 * Binds each FormData to a form row showing its name, a progress icon and label taken from the
 * form, and a completed-sections summary formatted by FormData. The row's child views are looked
 * up by id on each bind instead of being held in the holder. Taps go to the listener with the form
 * and the row's position.
 */
package com.vellalin.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalin.android.R;
import com.vellalin.android.models.forms.FormData;
import com.vellalin.android.viewholder.FormViewHolder;

import java.util.List;

/**
 * A job's forms: each row shows the form's name, its progress icon and label, and how many of its
 * sections are completed. A tap hands the form and its position to the listener.
 */
public class FormListAdapter extends RecyclerView.Adapter<FormViewHolder> {

    public interface IFormItemClickListener {
        void onFormItemClick(FormData formData, int itemPosition);
    }

    /**
     * Must be non-null: the click lambda calls it without a check.
     */
    private final IFormItemClickListener listener;
    private final List<FormData> forms;

    public FormListAdapter(IFormItemClickListener listener, List<FormData> forms) {
        this.listener = listener;
        this.forms = forms;
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FormViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_form_list_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FormViewHolder holder, int position) {
        final FormData form = forms.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_form_name)).setText(form.getName());
        ((ImageView) row.findViewById(R.id.iv_form_progress)).setImageResource(form.getFormProgressStatusImage());
        ((TextView) row.findViewById(R.id.tv_form_progress)).setText(form.getFormProgressStatus());
        ((TextView) row.findViewById(R.id.tv_form_sections)).setText(FormData.getFormattedCompletedSectionsStatus(form));
        // The form is captured at bind time, but the position is read when tapped. It can be
        // RecyclerView.NO_POSITION (-1) if the row is being removed.
        row.setOnClickListener(view -> listener.onFormItemClick(form, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return forms == null ? 0 : forms.size();
    }
}
