package app.welvefen

/** An import of picked media is a load of the session: its states are LoadResult's. */
typealias ImportState = LoadResult

/** The activity's view while picked media are imported. */
typealias ImportingState = ViewStateImporting

/** The activity's view once the import ended. */
typealias ImportIdleState = ViewStateIdle
