/*
 * Three callbacks, each carrying one CostData, for a cost that was added, updated or deleted.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.CostData;

public interface OnJobCostAddedUpdateListener {
    void onCostAdded(CostData data);

    void onCostUpdated(CostData data);

    void onCostDeleted(CostData data);
}
