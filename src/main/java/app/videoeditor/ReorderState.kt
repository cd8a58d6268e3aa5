package app.videoeditor

/** The clips' order as the reorder sheet shows it: the sheet's list (its items are CheckableData of the clips). */
typealias ReorderState = Data
