package app.cache;

import audio.track.TrackCategory;

import java.util.Collections;
import java.util.List;

/**
 * Equality and hash use only data, so changing children never moves a node within a map or set.
 */
public final class DataNode {
    public final TrackCategory data;
    public List<DataNode> children;

    public DataNode(TrackCategory trackCategory) {
        this.data = trackCategory;
        this.children = Collections.emptyList();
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
