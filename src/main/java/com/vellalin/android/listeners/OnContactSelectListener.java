/*
 * Passes one selected ContactData to the implementer through a single callback.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.ContactData;

public interface OnContactSelectListener {

    void onContactSelect(ContactData contactData);

}
