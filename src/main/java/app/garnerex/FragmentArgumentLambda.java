/*
 * Typed no-argument supplier bound to a tracks fragment, with an integer kind choosing what it
 * does. Kind 0 loads tracks for the fragment's lazily resolved category and tag, and kind 1
 * launches a delayed track-cut update when a track is selected. Kind 2 returns a value derived
 * from the activity's base context, and kinds 3 and 4 return the "category" and "tag" parcelables
 * from the fragment arguments. Any other kind builds a TrackAdapter and gives it two new suppliers
 * of kinds 0 and 1 as callbacks.
 */
package app.garnerex;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.media3.DurationFormatter;
import app.effects.media.ImageLoader;
import app.tracks.TrackAdapter;
import kotlinx.coroutines.BuildersKt;
import util.ViewUtils;
import audio.track.AudioContentCategory;
import kotlin.Lazy;
import app.listeners.BrowserListener;

public final class FragmentArgumentLambda<T> implements Function0<T> {
    public final int index;
    public final GarneRexTracksFragment fragment;
    public FragmentArgumentLambda(GarneRexTracksFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    /** The value of this supplier's kind, typed as its Kotlin caller expects it. */
    @Override
    @SuppressWarnings("unchecked")
    public final T invoke() {
        // The cast is unchecked because of erasure, so a caller that expects the wrong type fails
        // with ClassCastException where it uses the value, not here.
        return (T) invokeKind();
    }

    private Object invokeKind() {
        int index = this.index;
        String secTag = null;
        Object noValue = null;
        GarneRexTracksFragment fragment = this.fragment;
        switch (index) {
            case 0: {
                GarneRexV2ViewModel viewModel = fragment.getViewModel();
                AudioContentCategory category = (AudioContentCategory) ((Lazy) fragment.category).getValue();
                AudioContentCategory tag = (AudioContentCategory) ((Lazy) fragment.tag).getValue();
                // Without a tag, secTag stays null and the tracks load for the category alone with
                // a null secondary id.
                if (tag != null) {
                    secTag = tag.internalId;
                }
                viewModel.loadTracks(false, category, secTag);
                return Unit.INSTANCE;
            }
            case 1: {
                GarneRexV2ViewModel viewModel = fragment.getViewModel();
                if (viewModel.browserManager.getSelectedTrack() != null) {
                    BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new TrackCutDelayedUpdate(viewModel, null));
                }

                return Unit.INSTANCE;
            }
            case 2:
                return ViewUtils.fromContext(fragment.requireActivity().getBaseContext());
            case 3: {
                Bundle arguments = fragment.getArguments();
                // Missing arguments give null, and a stored value that is not an
                // AudioContentCategory throws ClassCastException.
                return arguments != null ? (AudioContentCategory) arguments.getParcelable("category") : noValue;
            }
            case 4: {
                Bundle arguments = fragment.getArguments();
                return arguments != null ? (AudioContentCategory) arguments.getParcelable("tag") : noValue;
            }
            default: {
                ImageLoader imageLoader = (ImageLoader) ((Lazy) fragment.categoryViewModel).getValue();
                BrowserListener storage = fragment.getViewModel().getBrowserListener();
                DurationFormatter style = fragment.getViewModel().durationFormatter;
                int selectedIndex = fragment.getViewModel().browserManager.getDrawableTab();
                // Each call builds a new adapter, with the browser manager's drawable tab as its
                // second argument and kind 0 and 1 suppliers as its last two.
                return new TrackAdapter(imageLoader, selectedIndex, storage, style, false, new FragmentArgumentLambda(fragment, 0), new FragmentArgumentLambda(fragment, 1));
            }
        }

    }

}
