/*
 * Shared Kotlin no-argument functions keyed by index, each returning Unit with no side effects.
 * Constants exist for indexes 0 through 19, and invoke gives the same result for all of them, so
 * any instance serves as a do-nothing callback wherever a Function0 returning Unit is required.
 */
package ui.prirenix;

import kotlin.jvm.functions.Function0;

public final class ConstantUnitFunction implements Function0<kotlin.Unit> {
    public static final ConstantUnitFunction ZERO = new ConstantUnitFunction(0);
    public static final ConstantUnitFunction ONE = new ConstantUnitFunction(1);
    public static final ConstantUnitFunction TWO = new ConstantUnitFunction(2);
    public static final ConstantUnitFunction THREE = new ConstantUnitFunction(3);
    public static final ConstantUnitFunction FOUR = new ConstantUnitFunction(4);
    public static final ConstantUnitFunction FIVE = new ConstantUnitFunction(5);
    public static final ConstantUnitFunction SIX = new ConstantUnitFunction(6);
    public static final ConstantUnitFunction SEVEN = new ConstantUnitFunction(7);
    public static final ConstantUnitFunction EIGHT = new ConstantUnitFunction(8);
    public static final ConstantUnitFunction NINE = new ConstantUnitFunction(9);
    public static final ConstantUnitFunction TEN = new ConstantUnitFunction(10);
    public static final ConstantUnitFunction ELEVEN = new ConstantUnitFunction(11);
    public static final ConstantUnitFunction TWELVE = new ConstantUnitFunction(12);
    public static final ConstantUnitFunction THIRTEEN = new ConstantUnitFunction(13);
    public static final ConstantUnitFunction FOURTEEN = new ConstantUnitFunction(14);
    public static final ConstantUnitFunction FIFTEEN = new ConstantUnitFunction(15);
    /** The duration's scale animations as the volume and adjust panels open. */
    public static final ConstantUnitFunction VOLUME_EXPAND_START = new ConstantUnitFunction(16);
    /**
     * Paired with VOLUME_EXPAND_START; like every other instance, its invoke just returns Unit.
     */
    public static final ConstantUnitFunction VOLUME_EXPAND_END = new ConstantUnitFunction(17);
    public static final ConstantUnitFunction ADJUST_EXPAND_START = new ConstantUnitFunction(18);
    public static final ConstantUnitFunction ADJUST_EXPAND_END = new ConstantUnitFunction(19);
    /**
     * Selects the branch in invoke and is fixed at construction; any int is accepted, including
     * values outside 0 to 19.
     */
    public final int index;

    public ConstantUnitFunction(int index) {
        this.index = index;
    }

    @Override
    public final kotlin.Unit invoke() {
        // Cases 0 to 14 and default all return the shared Unit.INSTANCE, so the result never
        // depends on index; indexes 15 to 19 and any others reach default.
        switch (this.index) {
            case 0:
                return kotlin.Unit.INSTANCE;
            case 1:
                return kotlin.Unit.INSTANCE;
            case 2:
                return kotlin.Unit.INSTANCE;
            case 3:
                return kotlin.Unit.INSTANCE;
            case 4:
                return kotlin.Unit.INSTANCE;
            case 5:
                return kotlin.Unit.INSTANCE;
            case 6:
                return kotlin.Unit.INSTANCE;
            case 7:
                return kotlin.Unit.INSTANCE;
            case 8:
                return kotlin.Unit.INSTANCE;
            case 9:
                return kotlin.Unit.INSTANCE;
            case 10:
                return kotlin.Unit.INSTANCE;
            case 11:
                return kotlin.Unit.INSTANCE;
            case 12:
                return kotlin.Unit.INSTANCE;
            case 13:
                return kotlin.Unit.INSTANCE;
            case 14:
                return kotlin.Unit.INSTANCE;
            default:
                return kotlin.Unit.INSTANCE;
        }
    }
}
