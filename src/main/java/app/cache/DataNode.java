package app.cache;

import audio.track.TrackCategory;

import kotlin.collections.B_2;

/**
 * Equality and hash use only data, so changing placeholder never moves a node within a map or set.
 */
public final class DataNode {
    public final TrackCategory data;
    public Object placeholder;

    public DataNode(TrackCategory trackCategory) {
        this.data = trackCategory;
        this.placeholder = B_2.d;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DataNode) {
                if (this.data.equals(((DataNode) obj).data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.data.hashCode();
    }

    @Override
    public final String toString() {
        return "Node(data=" + this.data + ")";
    }
}
