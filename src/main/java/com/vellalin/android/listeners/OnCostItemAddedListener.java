/*
 * Delivers a whole ArrayList of CostData at once; its method signature matches
 * OnCostItemsAddedListener's.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.CostData;

import java.util.ArrayList;

public interface OnCostItemAddedListener {

    void onCostItemsAdded(ArrayList<CostData> costData);

}
