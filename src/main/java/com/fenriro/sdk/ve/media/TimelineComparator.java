package com.fenriro.sdk.ve.media;

import kotlin.comparisons.ComparisonsKt;

import effect.timeline.SpeedTimedEffect;

import app.audio.AudioItem;

import java.util.Comparator;

public final class TimelineComparator implements Comparator {

    public final int kind;

    public TimelineComparator(int i) {
        kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // kind 0 orders AudioItem by timeline start and 1 orders FormatterInfo by startSec. Any
        // other value orders SpeedTimedEffect by startTime, and an element of the wrong type throws
        // ClassCastException.
        switch (kind) {
            case 0:
                return ComparisonsKt.compareValues(((AudioItem) obj).getStartOnTimelineMs(), ((AudioItem) obj2).getStartOnTimelineMs());
            case 1:
                return ComparisonsKt.compareValues(((FormatterInfo) obj).getStartSec(), ((FormatterInfo) obj2).getStartSec());
            default:
                return ComparisonsKt.compareValues(((SpeedTimedEffect) obj).getStartTime(), ((SpeedTimedEffect) obj2).getStartTime());
        }
    }
}
