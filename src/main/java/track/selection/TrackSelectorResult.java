/*
 * Result of one track selection run, holding one renderer configuration and one selection per
 * renderer along with track info and an untyped info object. The constructor rejects arrays of
 * unequal length. It clones the selections array, a shallow copy, but keeps the configurations
 * array as given.
 */
package track.selection;

import java.util.Objects;

import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.RendererConfiguration;
import androidx.media3.common.util.Assertions;

public final class TrackSelectorResult {
    public final RendererConfiguration[] rendererConfigurations;
    public final TrackSelection[] selections;
    public final Tracks trackInfo;
    public final Object info;
    public final int length;

    public TrackSelectorResult(RendererConfiguration[] rendererConfigurations, TrackSelection[] selections, Tracks trackInfo, Object info) {
        super();
        boolean flag = rendererConfigurations.length == selections.length ? true : false;
        Assertions.checkArgument(flag);
        this.rendererConfigurations = rendererConfigurations;
        this.selections = (TrackSelection[])selections.clone();
        this.trackInfo = trackInfo;
        this.info = info;
        this.length = rendererConfigurations.length;
    }

    /**
     * Compares one renderer's configuration and selection with Objects.equals, so two nulls match.
     * A null other gives false, and an index outside either result's arrays throws.
     */
    public final boolean isEquivalent(TrackSelectorResult other, int index) {
        boolean equal = false;
        if(other == null) {
            return false;
        }
        if(Objects.equals(this.rendererConfigurations[index], other.rendererConfigurations[index]) && Objects.equals(this.selections[index], other.selections[index])) {
            equal = true;
        }

        return equal;
    }

    public final boolean isRendererEnabled(int index) {
        // A renderer counts as enabled exactly when its configuration is non-null.
        boolean rendererNonNull = this.rendererConfigurations[index] != null ? true : false;
        return rendererNonNull;
    }
}
