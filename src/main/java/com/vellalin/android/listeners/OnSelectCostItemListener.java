/*
 * Passes one chosen ItemData through onSelectCostItem.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.ItemData;

public interface OnSelectCostItemListener {

    void onSelectCostItem(ItemData itemData);

}
