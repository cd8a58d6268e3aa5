/*
 * Comparator whose mode picks the sort key. Mode 0 and any unknown mode order
 * SerializableObjectEffect items by creation timestamp, ascending; mode 1 orders Effect2 items by
 * typeId.
 */
package app.editor3;

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect;
import com.fenriro.sdk.core.effects.Effect2;

import kotlin.comparisons.ComparisonsKt;

public final class EffectComparator implements java.util.Comparator {
    public final int mode;

    public EffectComparator(int i) {
        this.mode = i;
    }

    /**
     * Elements of the wrong class for the mode fail with ClassCastException. For example,
     * timestamps 100 and 200 give a negative result, so 100 sorts first.
     */
    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return ComparisonsKt.compareValues(((SerializableObjectEffect) obj).getCreationTimestampMs(), ((SerializableObjectEffect) obj2).getCreationTimestampMs());
            case 1:
                // Arguments are swapped here, so mode 1 sorts by typeId in descending order.
                return ComparisonsKt.compareValues(((Effect2) obj2).getTypeId(), ((Effect2) obj).getTypeId());
            default:
                return ComparisonsKt.compareValues(((SerializableObjectEffect) obj).getCreationTimestampMs(), ((SerializableObjectEffect) obj2).getCreationTimestampMs());
        }
    }
}
