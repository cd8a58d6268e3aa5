/*
 * Marker type: extends BaseListener and declares no members of its own.
 */
package app.camera.ui;

import app.gallery.host.BaseListener;

public interface ActionListener extends BaseListener {
}
