/*
 * Delivers a whole ArrayList of CostData at once; one method can implement both this and
 * OnCostItemAddedListener.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.CostData;

import java.util.ArrayList;

public interface OnCostItemsAddedListener {

    void onCostItemsAdded(ArrayList<CostData> itemsList);

}
