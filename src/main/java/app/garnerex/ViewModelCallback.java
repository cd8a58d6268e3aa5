/*
 * One-argument callback bound to a view model, whose integer kind decides where its argument goes.
 * Kind 0 stores a Long as the playback position, and kind 1 wraps an AudioSource in a
 * TrackItemState for the categories value. Any other kind turns an ApiException into a state
 * there: NoOpState for a lost connection, otherwise a FailureState wrapping the error.
 */
package app.garnerex;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.audio.browser.ApiException;
import app.audio.browser.ConnectionLostError;
import app.audio.browser.Error;
import audio.track.AudioSource;

public final class ViewModelCallback implements Function1 {
    public final int index;
    public final GarneRexViewModel viewModel;
    public ViewModelCallback(GarneRexViewModel viewModel, int index) {
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p1) {
        switch(this.index){
            case 0: {
                Long value = (Long) p1;
                this.viewModel.getPlaybackPositionMs().setValue(value);
                return Unit.INSTANCE;
            }
            case 1: {
                AudioSource track = (AudioSource) p1;
                this.viewModel.getCategoriesLiveData().setValue(new TrackItemState(track));
                return Unit.INSTANCE;
            }
            default: {
                ApiException error = (ApiException) p1;
                GarneRexState state = error instanceof ConnectionLostError ? NoOpState.instance : new FailureState(new Error(error));
                this.viewModel.getCategoriesLiveData().setValue(state);
                return Unit.INSTANCE;
            }
        }
    }

}
