/*
 * Wraps one list item with its availability, checked and effect-applied flags.
 */
package app.di

data class ListUiData<T>(val data: T, val available: Boolean = true, val checked: Boolean = false, val effectApplied: Boolean = false)
