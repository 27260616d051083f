/*
 * Declares no methods, so implementing it only marks a type with this interface.
 */
package com.vellalin.android.listeners;

public interface ForceOnBackPress {
}
