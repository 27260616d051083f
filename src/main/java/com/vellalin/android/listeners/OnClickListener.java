/*
 * Click callback carrying only an int position, separate from Android's View listener.
 */
package com.vellalin.android.listeners;

public interface OnClickListener {
    public void onClick(int position);
}
