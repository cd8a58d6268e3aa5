/*
 * Orders SerializableObjectEffect items by creation time, oldest first. Long.compare avoids the
 * overflow that subtracting the timestamps could cause, and equal times compare as 0.
 */
package app.videoeditor;

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect;

import java.util.Comparator;

public final class TimestampComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return Long.compare(((SerializableObjectEffect) obj).getCreationTimestampMs(), ((SerializableObjectEffect) obj2).getCreationTimestampMs());
    }
}
