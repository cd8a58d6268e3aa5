package app.common

/**
 * A value handed to observers once, such as a message the photo editor shows.
 */
class Event<out T>(val content: T)
