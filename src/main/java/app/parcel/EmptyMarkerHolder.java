/*
 * Memberless Marker implementation, usable wherever a Marker instance is required.
 */
package app.parcel;

import app.session.Marker;

public final class EmptyMarkerHolder implements Marker {
}
