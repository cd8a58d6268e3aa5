// Stand-in for the extractor output of a media library copy merged into the app: hands out one
// media3 TrackOutput per track, takes the stream's seek map and hears that all tracks are known.
package extractor;

import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

public interface ExtractedOutput {
    TrackOutput trackOutput(int id, int type);

    void endTracks();

    void setSeekIndex(SeekMap seekMap);
}
