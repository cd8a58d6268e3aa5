/*
 * Callback that resets the owning view model's editor state only when it was built with enabled
 * set to false; with true it does nothing.
 */
package app.videoeditor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalCloseAction implements Function0 {
    public final boolean enabled;
    public final EditorV2ViewModel owner;

    public ConditionalCloseAction(EditorV2ViewModel editorV2ViewModel, boolean z) {
        this.enabled = z;
        this.owner = editorV2ViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        if (!this.enabled) {
            this.owner.resetState();
        }
        return Unit.INSTANCE;
    }
}
