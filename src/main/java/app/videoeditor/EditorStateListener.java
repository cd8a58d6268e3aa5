/*
 * Listener for editor changes: loading, ready and playing flags, plus a new source given as a
 * TextAlignment.
 */
package app.videoeditor;

import app.gallery.host.TextAlignment;

public interface EditorStateListener {
    void onLoadingChanged(boolean z);

    void onReadyChanged(boolean z);

    void onPlayingChanged(boolean z);

    void onSourceChanged(TextAlignment textAlignment);
}
