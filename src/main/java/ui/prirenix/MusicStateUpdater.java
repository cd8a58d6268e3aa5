/*
 * Coroutine body that recomputes the view model's volume state from its effects repository,
 * selected music effect and UI state. invoke builds a fresh instance through i on each call and
 * runs k with Unit, so every launch gets its own continuation.
 */
package ui.prirenix;

import app.media3.AdvancedAudioVolumeParams;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.math.MathKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class MusicStateUpdater extends he.i_2 implements Function2 {
    public final PrireNixViewModel viewModel;

    public MusicStateUpdater(PrireNixViewModel prireNixViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = prireNixViewModel;
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        return new MusicStateUpdater(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object object, Object second) {
        CoroutineScope scope = (CoroutineScope) object;
        return ((MusicStateUpdater) i((Continuation) second, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object obj) {
        com.google.android.gms.internal.auth.i_2.A(obj);
        PrireNixViewModel prireNixViewModel = this.viewModel;
        // Original volume and availability come from these repository params, built once before
        // the retry loop.
        AdvancedAudioVolumeParams visual = prireNixViewModel.advancedAudioVolumeParamsProvider.buildParamsFromRepository(prireNixViewModel.items, prireNixViewModel.prireNixManager.effectsRepository);
        EditorMusicEffect effect = prireNixViewModel.prireNixManager.getSelectedEffect();
        // With no selected effect, the music volume falls back to 0.
        float volume = effect != null ? effect.getVolume() : 0.0F;
        MutableStateFlow volumeState = prireNixViewModel.volumeState;
        Object oldValue;
        int originalVolume;
        boolean originalAvailable;
        int musicVolume;
        boolean noTrack;
        // Atomically replaces the volume state, retrying until no concurrent update interferes
        do {
            oldValue = volumeState.getValue();
            originalVolume = visual.originalVolume;
            originalAvailable = visual.originalAvailable;
            // roundToInt turns the float volume into an int, e.g. 72.6 becomes 73.
            musicVolume = MathKt.roundToInt(volume);
            String playingTrack = ((PrireNixUiState) prireNixViewModel.uiState.getValue()).playingTrackInfo;
            // Re-read on each retry, so a compare-and-set that loses a race picks up the latest
            // playing track; null and empty both count as no track, making the last constructor
            // argument false.
            noTrack = playingTrack == null || playingTrack.length() == 0;
        } while (!volumeState.compareAndSet(oldValue, new AdvancedAudioVolumeParams(originalVolume, musicVolume, originalAvailable, !noTrack)));
        return Unit.INSTANCE;
    }
}
