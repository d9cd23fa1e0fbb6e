/*
 * Declares no members, so implementing it only marks a type.
 */
package com.talsavel.videocookbook.core;

public interface EmptyMarker {
    // Marker
}
