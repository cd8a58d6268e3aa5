package app.editor3;

import dispatch.WorkDispatcher;
import app.hardware.DispatcherHolder;
import app.frame.DataHolder;
import kotlin.jvm.functions.Function0;
import lifecyclescope.LifecycleScope;
import scopes.Launcher;

/**
 * Launches an effect-items builder on the owner's lifecycle scope and returns the launch result.
 */
public final class ScopeLauncher implements Function0 {

    public final int mode;
    public final EditorViewModel2 owner;

    public ScopeLauncher(EditorViewModel2 editorViewModel2, int i) {
        mode = i;
        owner = editorViewModel2;
    }

    @Override
    public final Object invoke() {
        // Both modes use DispatcherHolder's dispatcher. Mode 0 builds IterableEffectItemsBuilder,
        // and any other mode builds ListEffectItemsBuilder.
        switch (mode) {
            case 0: {
                LifecycleScope scope = androidx.lifecycle.p0_2.j(owner);
                DataHolder holder = DispatcherHolder.holder;
                return Launcher.launch(
                        scope,
                        (WorkDispatcher) DispatcherHolder.holder.dispatcher,
                        new IterableEffectItemsBuilder(owner, null),
                        2);
            }
            default: {
                LifecycleScope scope = androidx.lifecycle.p0_2.j(owner);
                DataHolder holder = DispatcherHolder.holder;
                return Launcher.launch(
                        scope,
                        (WorkDispatcher) DispatcherHolder.holder.dispatcher,
                        new ListEffectItemsBuilder(owner, null),
                        2);
            }
        }
    }
}
