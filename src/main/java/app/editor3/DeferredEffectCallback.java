/*
 * Deferred task that builds export settings for a video range list and then reports an enabled
 * flag through a two-argument callback. Mode 0 also restores a draft or a session from the owner's
 * saved bundle and passes it along; any other mode passes null instead.
 */
package app.editor3;

import android.os.Bundle;
import kotlin.jvm.functions.Function2;
import app.drafts.DraftsManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.media3.Draft;
import app.track.VideoRangeList;

public final class DeferredEffectCallback implements Function0 {
    public final int mode;
    public final EditorViewModel owner;
    public final VideoRangeList listener;
    public final boolean enabled;
    public final Function2 callback;

    public DeferredEffectCallback(EditorViewModel editorViewModel2, VideoRangeList listener, Function2 onResult, boolean z, int i) {
        this.mode = i;
        this.owner = editorViewModel2;
        this.listener = listener;
        this.callback = onResult;
        this.enabled = z;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                EditorViewModel editorViewModel2 = this.owner;
                DraftsManager draftManager = editorViewModel2.draftManager;
                Bundle bundle = editorViewModel2.stateBundle;
                // Which restore runs depends on a check over draftManager. Both restores read the
                // same stateBundle.
                Draft draft = com.bumptech.glide.e_2.E(draftManager) ? editorViewModel2.restoreDraft(bundle) : editorViewModel2.restoreSession(bundle);
                // In both branches, export settings are built before the callback is invoked.
                editorViewModel2.buildExportSettings(this.listener);
                Boolean valueOf = Boolean.valueOf(this.enabled);
                this.callback.invoke(valueOf, draft);
                return Unit.INSTANCE;
            }
            default: {
                this.owner.buildExportSettings(this.listener);
                Boolean valueOf2 = Boolean.valueOf(this.enabled);
                this.callback.invoke(valueOf2, null);
                return Unit.INSTANCE;
            }
        }
    }
}
