// Stand-in for the extractor output of the second media library copy merged into the app: the same
// roles as extractor.ExtractedOutput under that copy's names.
package container;

import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

public interface OutputTarget {
    TrackOutput track(int id, int type);

    void endTracks();

    void setSeekTable(SeekMap seekMap);
}
