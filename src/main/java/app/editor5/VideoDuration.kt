package app.editor5

/**
 * The duration of one video of the trimmer, in milliseconds (the trimmer sums them for its total).
 */
typealias VideoDuration = Long
