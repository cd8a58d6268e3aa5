package app.garnerex;

import audio.track.AudioSource;

/**
 * The screen state that one track came in: the track, as the browser's callback posts it.
 */
public final class TrackItemState extends GarneRexState {
    public final AudioSource track;

    public TrackItemState(AudioSource track) {
        this.track = track;
    }
}
