/*
 * Empty interface with no methods; it only tags implementing types.
 */
package app.videoeditor;

public interface EditorMarker {
}
