/*
 * MediaDelegate subclass adding no behavior; its constructor only passes the file store upward.
 */
package editor.effects;

import app.delegate.MediaDelegate;
import app.parcel.MediaFileStore;

public final class EffectsMediaDelegate extends MediaDelegate {
    public EffectsMediaDelegate(MediaFileStore mediaFileStore) {
        super(mediaFileStore);
    }
}
