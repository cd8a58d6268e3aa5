/*
 * Holds how track groups map onto renderers, with per-renderer arrays that share the same renderer
 * index.
 */
package track.selection;

import androidx.media3.exoplayer.source.TrackGroupArray;

public final class MappedTrackInfo {
    public final int[] rendererTypes;
    public final TrackGroupArray[] trackGroups;
    /**
     * Indexed by renderer first, then by track group within that renderer.
     */
    public final int[][][] formatSupport;
    public final int[] mixedMimeTypeAdaptationSupport;
    public final TrackGroupArray unmappedTrackGroups;
    public final int rendererCount;

    public MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] trackGroups, int[] mixedMimeTypeAdaptationSupport, int[][][] formatSupport, TrackGroupArray unmappedTrackGroups) {
        super();
        this.rendererTypes = rendererTypes;
        this.trackGroups = trackGroups;
        this.formatSupport = formatSupport;
        this.mixedMimeTypeAdaptationSupport = mixedMimeTypeAdaptationSupport;
        this.unmappedTrackGroups = unmappedTrackGroups;
        // The count comes from rendererTypes alone, so the other per-renderer arrays must be at
        // least this long for loops over renderers. The arrays are stored without copying, so
        // later changes by the caller show through.
        this.rendererCount = rendererTypes.length;
    }
}
