package app.utils

/** This array, followed by [other] when [condition] holds. */
fun <T> Array<T>.plusIf(condition: Boolean, other: Array<out T>): Array<T> = if (condition) this + other else this
