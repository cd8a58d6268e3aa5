package app.prirenix

/**
 * A state of an AI clipping track's download: [Progress] while it loads, [Success] with its file.
 */
sealed class PrireNixState
