package app.media5

/**
 * A source of one stored setting's value: the measurement flag that the implementer's kind selects.
 */
interface Processor {
    fun get(): Any
}
