/*
 * Track selection that never changes: it reports index 0, selection reason 0 and no selection
 * data, and ignores every update.
 */
package track.selection;

import java.util.List;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.BaseTrackSelection;
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;

public final class FixedTrackSelection extends BaseTrackSelection {
    @Override
    public final int getSelectedIndex() {
        return 0;
    }

    @Override
    public final int getSelectionReason() {
        return 0;
    }

    @Override
    public final Object getSelectionData() {
        return null;
    }

    @Override
    public final void updateSelectedTrack(long positionUs, long bufferedUs, long availableUs, List queue, MediaChunkIterator[] iterators) {
    }

    public FixedTrackSelection(TrackGroup trackGroup, int[] tracks) {
        super(trackGroup, tracks);
    }
}
