/*
 * Continuation state for a suspended resolveEffectMetadata call. Between suspensions it keeps a
 * view model, an effect, the last result and a label, and on resume it re-enters that method with
 * itself.
 */
package app.music.editor;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendedCallContinuation extends ContinuationImpl {

    public MusicEditorViewModel presenter;
    public EditorMusicEffect effect;
    public Object result;
    public int label;
    public final MusicEditorViewModel presenter2;

    public SuspendedCallContinuation(MusicEditorViewModel musicEditorViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.presenter2 = musicEditorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks the resume. The re-entry passes null as the effect
        // and this object as the continuation.
        this.label |= Integer.MIN_VALUE;
        return MusicEditorViewModel.resolveEffectMetadata(this.presenter2, null, this);
    }
}
