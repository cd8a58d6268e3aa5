/*
 * Continuation for VideoEffectsManager.appendSoundWave with slots for an EditorMusicEffect and a
 * long. On resume it records the result, sets label's sign bit so the method can tell a resume
 * from a fresh call, and re-enters it with null.
 */
package editor.effects;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MusicEffectContinuation extends ContinuationImpl {
    public EditorMusicEffect L$0;
    public long J$0;
    public int label;
    public Object result;
    public final VideoEffectsManager this$0;

    public MusicEffectContinuation(VideoEffectsManager videoEffectsManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = videoEffectsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.appendSoundWave(null, this);
    }
}
