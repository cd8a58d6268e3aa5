/*
 * Supplies Unit through Function0; three shared instances carry ids 0, 1 and 2, and invoke returns
 * Unit.INSTANCE whatever the id.
 */
package app.camera.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitSupplier implements Function0<Unit> {
    public static final UnitSupplier UNIT_ZERO = new UnitSupplier(0);
    public static final UnitSupplier UNIT_ONE = new UnitSupplier(1);
    public static final UnitSupplier UNIT_TWO = new UnitSupplier(2);
    public final int id;

    public UnitSupplier(int id) {
        this.id = id;
    }

    @Override
    public final Unit invoke() {
        int id = this.id;
        return Unit.INSTANCE;
    }
}
