package tracks

/** The editor's tracks, read from [dataSource]. */
class TrackRepository(val dataSource: TrackDataSource)
