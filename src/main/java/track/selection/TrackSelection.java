/*
 * Contract for a selection of tracks within one track group that can change the chosen track
 * during playback. Implementations answer queries about the group, its indexes and its formats,
 * and receive enable, disable, speed and buffering updates. Playback start, release and load
 * cancellation have default bodies that do nothing, and the last returns false.
 */
package track.selection;

import java.util.List;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.source.chunk.MediaChunk;
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator;

public interface TrackSelection {
    TrackGroup getTrackGroup();

    int getSelectedIndex();

    void setPlayWhenReady(boolean playWhenReady);

    Format getFormat(int index);

    void onEnabled();

    int getFormatRank(int index);

    int getPreferredQueueSize(long positionUs, List queue);

    void onDisabled();

    int getSelectedIndexInGroup();

    Format getSelectedFormat();

    int getSelectionReason();

    void setPlaybackSpeed(float speed);

    int length();

    Object getSelectionData();

    default void onPlaybackStarted() {}

    default void release() {}

    int indexOf(int indexInTrackGroup);

    boolean isBlacklisted(long nowMs, int index);

    int getFormatRank(Format format);

    boolean blacklist(long durationMs, int index);

    default boolean shouldCancelLoad(long positionUs, MediaChunk chunk, List queue) {
        return false;
    }

    void updateSelectedTracks(long positionUs, long bufferedUs, long availableUs, List queue, MediaChunkIterator[] iterators);
}
