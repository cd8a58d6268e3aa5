package result

/** A state that carries one [value], published once to its observers. */
class ValueState(val value: Any?)
