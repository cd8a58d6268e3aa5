/*
 * One-argument callback that takes a Boolean and queues a DeferredEffectCallback on the owner
 * through runWhenReady, forwarding the range list, the result callback and that flag.
 */
package app.editor3;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.track.VideoRangeList;

public final class ToggleHandler implements Function1 {
    public final int mode;
    public final EditorViewModel owner;
    public final VideoRangeList listener;
    public final Function2 onResult;

    public ToggleHandler(EditorViewModel editorViewModel2, VideoRangeList listener, Function2 onResult, int i) {
        this.mode = i;
        this.owner = editorViewModel2;
        this.listener = listener;
        this.onResult = onResult;
    }

    /**
     * Mode 0 queues the variant that restores nothing (callback mode 1); any other mode queues the
     * restoring variant (callback mode 0). A non-Boolean argument fails the cast, and null fails
     * unboxing with NullPointerException.
     */
    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                this.owner.runWhenReady(new DeferredEffectCallback(this.owner, this.listener, this.onResult, booleanValue, 1));
                return Unit.INSTANCE;
            default:
                this.owner.runWhenReady(new DeferredEffectCallback(this.owner, this.listener, this.onResult, booleanValue, 0));
                return Unit.INSTANCE;
        }
    }
}
