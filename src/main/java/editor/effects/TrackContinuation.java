/*
 * Continuation for VideoEffectsManager.addStickerEffect with a StickerEffect slot; on resume it
 * stores the result, sets label's sign bit and calls addStickerEffect again with three nulls and
 * this object.
 */
package editor.effects;

import app.effects.model.StickerEffect;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TrackContinuation extends ContinuationImpl {
    public StickerEffect L$0;
    public int label;
    public Object result;
    public final VideoEffectsManager this$0;

    public TrackContinuation(VideoEffectsManager videoEffectsManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = videoEffectsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.addStickerEffect(null, null, null, this);
    }
}
