/*
 * Zero-argument callback that reports false to a ToggleHandler. Every mode value takes a branch
 * that passes Boolean.FALSE, so the mode does not change the outcome.
 */
package app.editor3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissCallback implements Function0 {
    public final int mode;
    public final ToggleHandler callback;

    public DismissCallback(ToggleHandler function1, int i) {
        this.mode = i;
        this.callback = function1;
    }

    /**
     * Returns Unit after the single handler call.
     */
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
