/*
 * Kotlin no-argument function that forwards a fixed Boolean to a SessionJsonWriteAction and
 * returns Unit.
 */
package ui.prirenix;

import app.editor.session.SessionJsonWriteAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanCallbackInvoker implements Function0 {
    public final int flag;
    public final SessionJsonWriteAction callback;

    public BooleanCallbackInvoker(SessionJsonWriteAction sessionJsonWriteAction, int i) {
        this.flag = i;
        this.callback = sessionJsonWriteAction;
    }

    @Override
    public final Object invoke() {
        // Only flag 0 passes FALSE; every other value, negatives included, passes TRUE.
        switch (this.flag) {
            case 0:
                this.callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
