package com.fenriro.sdk.ve.media;

import comparison.ComparatorUtils;

import effect.timeline.AudioEffect;

import timeline.AudioItem;

import java.util.Comparator;

public final class TimelineComparator implements Comparator {

    public final int kind;

    public TimelineComparator(int i) {
        kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // kind 0 orders AudioItem by timeline start and 1 orders FormatterInfo by startSec. Any
        // other value orders AudioEffect by startTime, and an element of the wrong type throws
        // ClassCastException.
        switch (kind) {
            case 0:
                return ComparatorUtils.compareValues(((AudioItem) obj).getStartOnTimelineMs(), ((AudioItem) obj2).getStartOnTimelineMs());
            case 1:
                return ComparatorUtils.compareValues(((FormatterInfo) obj).startSec, ((FormatterInfo) obj2).startSec);
            default:
                return ComparatorUtils.compareValues(((AudioEffect) obj).startTime, ((AudioEffect) obj2).startTime);
        }
    }
}
