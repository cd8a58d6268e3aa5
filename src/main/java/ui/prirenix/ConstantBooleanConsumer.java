/*
 * Shared Kotlin one-argument functions keyed by index that accept a Boolean and return Unit with
 * no other effect. The instances differ only in index, and every index takes the same path through
 * invoke, so at call sites any one behaves like any other.
 */
package ui.prirenix;

import kotlin.jvm.functions.Function1;

public final class ConstantBooleanConsumer implements Function1 {
    public static final ConstantBooleanConsumer ZERO = new ConstantBooleanConsumer(0);
    public static final ConstantBooleanConsumer ONE = new ConstantBooleanConsumer(1);
    public static final ConstantBooleanConsumer TWO = new ConstantBooleanConsumer(2);
    public static final ConstantBooleanConsumer THREE = new ConstantBooleanConsumer(3);
    public static final ConstantBooleanConsumer FOUR = new ConstantBooleanConsumer(4);
    public static final ConstantBooleanConsumer FIVE = new ConstantBooleanConsumer(5);
    public static final ConstantBooleanConsumer SIX = new ConstantBooleanConsumer(6);
    public static final ConstantBooleanConsumer SEVEN = new ConstantBooleanConsumer(7);
    public static final ConstantBooleanConsumer VOLUME_EXPAND = new ConstantBooleanConsumer(8);
    public static final ConstantBooleanConsumer ADJUST_EXPAND = new ConstantBooleanConsumer(9);
    public final int index;

    public ConstantBooleanConsumer(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object value) {
        // Every branch, including default for indexes 7 to 9, unboxes the argument first: a
        // non-Boolean throws ClassCastException and null throws NullPointerException before Unit
        // is returned.
        switch (this.index) {
            case 0:
                ((Boolean) value).booleanValue();
                return kotlin.Unit.INSTANCE;
            case 1:
                ((Boolean) value).booleanValue();
                return kotlin.Unit.INSTANCE;
            case 2:
                ((Boolean) value).booleanValue();
                return kotlin.Unit.INSTANCE;
            case 3:
                ((Boolean) value).booleanValue();
                return kotlin.Unit.INSTANCE;
            case 4:
                ((Boolean) value).booleanValue();
                return kotlin.Unit.INSTANCE;
            case 5:
                ((Boolean) value).booleanValue();
                return kotlin.Unit.INSTANCE;
            case 6:
                ((Boolean) value).booleanValue();
                return kotlin.Unit.INSTANCE;
            default:
                ((Boolean) value).booleanValue();
                return kotlin.Unit.INSTANCE;
        }
    }
}
