package tracks

/** Where the editor's tracks come from. */
interface TrackDataSource
