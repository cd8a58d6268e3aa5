/*
 * Function0 whose invoke returns Unit.INSTANCE for every index, so each instance is a do-nothing
 * action. Four shared instances cover indices 0 to 3.
 */
package app.camera.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitAction implements Function0 {
    public final int index;
    public static final UnitAction ZERO_INSTANCE = new UnitAction(0);
    public static final UnitAction ONE_INSTANCE = new UnitAction(1);
    public static final UnitAction TWO_INSTANCE = new UnitAction(2);
    public static final UnitAction THREE_INSTANCE = new UnitAction(3);

    public UnitAction(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Index 0 and any value outside 1 to 3 take the default branch, with the same result as
        // the others.
        switch (this.index) {
            default: {
                return Unit.INSTANCE;
            }
            case 1: {
                return Unit.INSTANCE;
            }
            case 2: {
                return Unit.INSTANCE;
            }
            case 3: {
                return Unit.INSTANCE;
            }
        }
    }
}
