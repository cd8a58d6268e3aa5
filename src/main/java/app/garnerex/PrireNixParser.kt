package app.garnerex

/** The V1 browser's rows read their adapter under this name (click actions, availability checks). */
typealias PrireNixParser = TrackAdapter
