package app.editor3;

import app.hardware.DispatcherHolder;
import kotlin.jvm.functions.Function0;
import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Launches an effect-items builder on the owner's lifecycle scope and returns the launch result.
 */
public final class ScopeLauncher implements Function0 {

    public final int mode;
    public final EditorViewModel owner;

    public ScopeLauncher(EditorViewModel editorViewModel2, int i) {
        mode = i;
        owner = editorViewModel2;
    }

    @Override
    public final Object invoke() {
        // Both modes use DispatcherHolder's dispatcher. Mode 0 builds IterableEffectItemsBuilder,
        // and any other mode builds ListEffectItemsBuilder.
        switch (mode) {
            case 0: {
                CoroutineScope scope = ViewModelKt.getViewModelScope(owner);
                return BuildersKt.launch(
                        scope,
                        (CoroutineContext) DispatcherHolder.dispatchers.background,
                        CoroutineStart.DEFAULT,
                        new IterableEffectItemsBuilder(owner).block());
            }
            default: {
                CoroutineScope scope = ViewModelKt.getViewModelScope(owner);
                return BuildersKt.launch(
                        scope,
                        (CoroutineContext) DispatcherHolder.dispatchers.background,
                        CoroutineStart.DEFAULT,
                        new ListEffectItemsBuilder(owner).block());
            }
        }
    }
}
