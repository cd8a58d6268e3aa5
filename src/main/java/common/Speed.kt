package common

/**
 * How fast a clip is recorded: [value] times real time (2.0 records at double speed, 0.5 at half).
 */
data class Speed(val value: Float)
