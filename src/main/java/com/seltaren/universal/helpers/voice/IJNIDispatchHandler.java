/*
 * Marker interface with no members, so implementing it adds nothing.
 */
package com.seltaren.universal.helpers.voice;

public interface IJNIDispatchHandler {
    // Explicitly empty
}
