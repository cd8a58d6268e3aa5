/*
 * Abstract base that holds a track selector's invalidation listener and bandwidth meter, both null
 * until assigned.
 */
package track.selection;

import androidx.media3.exoplayer.trackselection.TrackSelector.InvalidationListener;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

public abstract class BaseTrackSelector {
    public InvalidationListener listener;
    public BandwidthMeter bandwidthMeter;

    public BaseTrackSelector() {
        super();
    }
}
