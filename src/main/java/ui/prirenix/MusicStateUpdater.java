package ui.prirenix;

import app.media3.AdvancedAudioVolumeParams;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that recomputes the volume state from the repository, the selected music effect
 * and the current UI state.
 */
public final class MusicStateUpdater extends he.i_2 implements Function2 {
    public final PrireNixViewModel viewModel;

    public MusicStateUpdater(PrireNixViewModel prireNixViewModel, fe.a_2 continuation) {
        super(2, continuation);
        this.viewModel = prireNixViewModel;
    }

    @Override
    public final fe.a_2 i(fe.a_2 continuation, Object obj) {
        return new MusicStateUpdater(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object object, Object second) {
        Hf.z_2 scope = (Hf.z_2) object;
        return ((MusicStateUpdater) i((fe.a_2) second, scope)).k(Unit.a);
    }

    @Override
    public final Object k(Object obj) {
        com.google.android.gms.internal.auth.i_2.A(obj);
        PrireNixViewModel prireNixViewModel = this.viewModel;
        AdvancedAudioVolumeParams visual = prireNixViewModel.advancedAudioVolumeParamsProvider.buildParamsFromRepository(prireNixViewModel.items, prireNixViewModel.prireNixManager.effectsRepository);
        EditorMusicEffect effect = prireNixViewModel.prireNixManager.getSelectedEffect();
        // With no selected music effect, the music volume is derived from 0.0.
        float volume = effect != null ? effect.getVolume() : 0.0F;
        Kf.Z_2 volumeState = prireNixViewModel.volumeState;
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
            musicVolume = ng.b_2.d(volume);
            // Only the UI state is re-read on each retry; params and volume are fixed before the
            // loop. A null or empty playingTrackInfo counts as no track, so the last argument is
            // false.
            String playingTrack = ((PrireNixUiState) prireNixViewModel.uiState.getValue()).playingTrackInfo;
            noTrack = playingTrack == null || playingTrack.length() == 0;
        } while (!volumeState.e(oldValue, new AdvancedAudioVolumeParams(originalVolume, musicVolume, originalAvailable, !noTrack)));
        return Unit.a;
    }
}
