package app.garnerex

/**
 * Marks the host of the track cut sheet (the music library screen) that is told when the sheet is
 * dismissed.
 */
interface TrackCutBottomSheetDismissListener
