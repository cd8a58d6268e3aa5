/*
 * No-argument callback bound to a search fragment, whose integer kind chooses one of five actions.
 * Kind 0 reruns the search with the fragment's current query. Kind 1 launches a delayed track-cut
 * update, but only when the browser manager has a selected track. Kind 2 returns a value derived
 * from the activity's base context. Kind 3 clears the root padding, stops playback, cancels
 * downloading and sets the initial-state value to TRUE. Any other kind only cancels track
 * downloading.
 */
package app.garnerex;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.gallery.host.OnceValue;
import kotlinx.coroutines.BuildersKt;
import util.ViewUtils;

public final class EditorActionCallback implements Function0 {
    public final int index;
    public final SearchFragment fragment;
    public EditorActionCallback(SearchFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        SearchFragment fragment = this.fragment;
        switch(index){
            case 0:{
                fragment.getViewModel().search(fragment.query, false);
                return Unit.INSTANCE;
            }
            case 1:{
                GarneRexV2ViewModel viewModel = fragment.getViewModel();
                if(viewModel.browserManager.getSelectedTrack() != null) {
                    BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new TrackCutDelayedUpdate(viewModel, null));
                }

                return Unit.INSTANCE;
            }
            case 2:{
                return ViewUtils.fromContext(fragment.requireActivity().getBaseContext());
            }
            case 3:{
                fragment.getBinding2().root.setPadding(0, 0, 0, 0);
                fragment.getViewModel().stopPlayback();
                fragment.getViewModel().cancelTrackDownloading();
                fragment.getViewModel().initialStateLiveData.setValue(new OnceValue(Boolean.TRUE));
                return Unit.INSTANCE;
            }
            default:{
                fragment.getViewModel().cancelTrackDownloading();
                return Unit.INSTANCE;
            }
        }

    }
}
