/*
 * Holds an item view for a RecyclerView adapter, passing it straight to the base holder.
 */
package com.vellalin.android.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FormViewHolder extends RecyclerView.ViewHolder {
    public FormViewHolder(View itemView) {
        super(itemView);
    }
}
