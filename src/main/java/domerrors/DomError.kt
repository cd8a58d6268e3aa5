package domerrors

/**
 * A web authentication DOM error, named by [value].
 */
abstract class DomError(val value: String)
