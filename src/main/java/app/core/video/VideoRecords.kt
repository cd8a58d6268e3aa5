package app.core.video

typealias VideoRecords = app.track.VideoRangeList
