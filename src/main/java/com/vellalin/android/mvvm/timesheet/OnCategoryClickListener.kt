/*
 * Wraps a TSCategory callback so that onClick(category) forwards the category to the supplied
 * lambda.
 */
package com.vellalin.android.mvvm.timesheet

import com.vellalin.android.mvvm.data.models.TSCategory

class OnCategoryClickListener(val clickListener: (tsCategory: TSCategory) -> Unit) {
    fun onClick(category: TSCategory) = clickListener(category)
}
