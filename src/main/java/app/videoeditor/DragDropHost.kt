package app.videoeditor

/** The host of the clip reordering sheet (its parent fragment or activity), looked up when the sheet attaches. */
interface DragDropHost
