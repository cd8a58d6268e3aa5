// Stand-in for a merged media library's subtitle: its event times and the cues shown at a time.
package text;

import java.util.List;

public interface CueTimeline {
    int getEventCount();

    long getEventTime(int index);

    int getNextEventIndex(long timeUs);

    List<?> getCues(long timeUs);
}
