package track.selection;

import playback.Player;
import bandwidth.BandwidthMeter;

/**
 * Holds the player that subclasses notify. listener may be null, and callers check it.
 */
public abstract class BaseTrackSelector {
    public Player listener;
    public BandwidthMeter bandwidthMeter;

    public BaseTrackSelector() {
        super();
    }
}
