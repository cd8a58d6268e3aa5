package app.trimmer

/**
 * What a trim run gives: the trimmed sources, an error or nothing.
 */
abstract class TrimResult
