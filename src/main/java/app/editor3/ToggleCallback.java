/*
 * Zero-argument callback that passes a fixed Boolean to an EditorActionHandler: mode 0 passes
 * false, and any other mode passes true.
 */
package app.editor3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleCallback implements Function0 {
    public final int mode;
    public final EditorActionHandler callback;

    public ToggleCallback(EditorActionHandler function1, int i) {
        this.mode = i;
        this.callback = function1;
    }

    /**
     * The handler is called once per invoke, and its return value is dropped in favour of Unit.
     */
    @Override
    public final Object invoke() {
        int i = this.mode;
        EditorActionHandler function1 = this.callback;
        switch (i) {
            case 0:
                EditorFragment.Companion companion = EditorFragment.Companion;
                function1.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                EditorFragment.Companion companion2 = EditorFragment.Companion;
                function1.invoke(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
