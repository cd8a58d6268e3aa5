/*
 * Callbacks for item, progress, range and toggle changes in the music editor.
 */
package app.music.editor;

public interface MusicEditCallbacks {

    void onItemChanged(boolean isRelease, Integer position);

    void onProgressChanged(int progress, boolean fromInteraction);

    void onRangeChanged(int left, int right, boolean fromUser);

    void onToggled(boolean enabled);
}
