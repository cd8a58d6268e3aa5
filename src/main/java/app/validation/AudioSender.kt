package app.validation

/**
 * The log that a chain of checks was given.
 */
interface AudioSender
