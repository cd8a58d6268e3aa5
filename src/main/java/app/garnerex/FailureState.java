package app.garnerex;

import app.audio.browser.Error;

/**
 * The screen state of a failed request: the error it failed with (a lost connection is posted as
 * NoOpState instead).
 */
public final class FailureState extends GarneRexState {
    public final Error error;

    public FailureState(Error error) {
        this.error = error;
    }
}
