package app.garnerex;

/**
 * Marker interface with no methods. Implementers need to add nothing.
 */
public interface ActionMarker {
}
