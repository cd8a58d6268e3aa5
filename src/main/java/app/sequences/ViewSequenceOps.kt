package app.sequences

/** The editor screen's names for the board views' sequence and its filter. */
typealias BoardViewAction = boardviews.BoardViewAction
typealias ViewSequenceOps = boardviews.SequenceOps
